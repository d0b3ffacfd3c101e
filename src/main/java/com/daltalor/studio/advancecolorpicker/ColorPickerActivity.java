/*
 * Full-screen color picker: it reads a starting color, alpha and a brush-or-background flag from
 * the launching Intent. Drags on the hue, saturation, value and saturation-value views, or taps on
 * swatches, change the shared hsv array, and updateColorViews pushes each change to all views.
 * Brush and background colors keep separate histories in two private files. Tapping the old/new
 * preview calls returnResult, which records the color in the active history and finishes with the
 * result extras.
 */
package com.daltalor.studio.advancecolorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltalor.studio.kidsdoojoy.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

import colorpicker.PickerClickListener;
import colorpicker.ThumbBounds;

public class ColorPickerActivity extends Activity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener{

    public static final int NONE;

    static {
        NONE = 0;
    }

    /**
     * Set from the for_brush extra, true when absent; it picks the history shown and saved, the
     * title, whether the random toggle row shows and whether the random flag is returned.
     */
    public boolean forBrush;
    /**
     * After each updateColorViews this is rebuilt from hsv, so it is fully opaque; the chosen
     * transparency is kept in alpha.
     */
    public int currentColor ;
    public int alpha = 255;
    public float scaleDensity ;
    
    /**
     * Shared by every slider view, whose updateValue writes into it; hue is in degrees, saturation
     * and value run from 0 to 1.
     */
    public float[] hsv = new float[3];

    public HueView hueView;
    public SatView satView;
    public LumView lumView;
    public SatLumView satLumView;
    public HistoryColorView historyColorView;
    public OldNewColorView oldNewColorView;
    public Button	okButton;
    public Button	cancelButton;
    public ToggleButton randomColorToggle;
 
    public View colorPanelLayout;

    /**
     * Cleared whenever the user picks a hue, a saturation-value point or a swatch.
     */
    public boolean randomColorOn = false;

    /*
     * Color history lists and the preset colors
     */
    public ArrayList<ThumbBounds> brushHistory = new ArrayList<>();
    public ArrayList<ThumbBounds> backgroundHistory = new ArrayList<>();
    /**
     * Black and white, drawn ahead of the history and never saved.
     */
    public ArrayList<ThumbBounds> presetColors = new ArrayList<>();

    @Override
    public final void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.advance_color_picker ) ;
        
        colorPanelLayout = findViewById(R.id.color_panel_layout);

        hueView = (HueView) findViewById(R.id.colorPanelHueView1);
        lumView = (LumView) findViewById(R.id.colorPanelLumView1);
        satView = (SatView) findViewById(R.id.colorPanelSatView1);
        satLumView = (SatLumView) findViewById(R.id.colorPanelSatLumView1);
        historyColorView = (HistoryColorView) findViewById(R.id.colorPanelHistoryColorView1);
        oldNewColorView = (OldNewColorView) findViewById(R.id.colorPanelOldNewColorView1);

        hueView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        lumView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        satView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        satLumView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        historyColorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        oldNewColorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        randomColorToggle = (ToggleButton) findViewById(R.id.randomColorToggleButton1);
        randomColorToggle.setOnCheckedChangeListener(this);
        // The listener is already attached, so a state change here runs onCheckedChanged, which
        // needs the oldNewColorView found above.
        randomColorToggle.setChecked(false);
        randomColorOn = false;
		// Set up listeners for touchable Views
        
        hueView.setOnClickListener(this);
        lumView.setOnClickListener(this);
        satView.setOnClickListener(this);
        historyColorView.setOnClickListener(this);
        oldNewColorView.setOnClickListener(this);
        satLumView.setOnClickListener(this);
        
        // The old/new preview gets no touch listener, so taps on it reach onClick.
        hueView.setOnTouchListener(this);
        lumView.setOnTouchListener(this);
        satView.setOnTouchListener(this);
        historyColorView.setOnTouchListener(this);
        satLumView.setOnTouchListener(this);
        
        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        satLumView.screenHeight = screenMetrics.heightPixels;
    
        okButton = (Button)findViewById(R.id.color_picker_ok_button);
        cancelButton = (Button)findViewById(R.id.color_picker_cancel_button);
        
        okButton.setOnClickListener(new PickerClickListener(0, this));
        cancelButton.setOnClickListener(new PickerClickListener(1, this));
        
        Intent intent = getIntent();
        currentColor = intent.getIntExtra("current_color", 0xFF000000);
        alpha = intent.getIntExtra("current-alpha", 255);
        Color.colorToHSV(currentColor, hsv);
        forBrush = intent.getBooleanExtra("for_brush", true);
        int titleId = forBrush ? R.string.brush_color_title : R.string.bg_color_title;
        TextView titleView = (TextView) findViewById(R.id.color_pick_title);
        titleView.setText(titleId);
        
        // load the color history into the two views that display it
		presetColors.add(new ThumbBounds(0xFF000000));
		presetColors.add(new ThumbBounds(0xFFFFFFFF));
		
		// Both histories load in either mode; each gets its saved colors, or 15 random ones when
		// its file cannot be read.
		loadColors(brushHistory, "brushcolor.txt");
		loadColors(backgroundHistory, "backgroundcolor.txt");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        scaleDensity = metrics.scaledDensity;
        satLumView.setScaleDensity(scaleDensity);
        hueView.setScaleDensity(scaleDensity);
        hueView.setColor(currentColor);
        hueView.invalidate();
        satView.setScaleDensity(scaleDensity);
        satView.setColor(currentColor);
        lumView.setScaleDensity(scaleDensity);
        lumView.setColor(currentColor);
        oldNewColorView.setScaleDensity(scaleDensity);
        oldNewColorView.setAlpha(alpha);
        oldNewColorView.setColor(currentColor);
        historyColorView.setScaleDensity(scaleDensity);

        if (forBrush) {
            historyColorView.presetSwatches = presetColors;
            historyColorView.historyColors = brushHistory;
            historyColorView.invalidate();
            // Needs a non-empty history, which the random fallback in loadColors supplies.
            oldNewColorView.initialColor = brushHistory.get(0).color;
        } else {
            historyColorView.presetSwatches = presetColors;
            historyColorView.historyColors = backgroundHistory;
            historyColorView.invalidate();
            oldNewColorView.initialColor = backgroundHistory.get(0).color;
            findViewById(R.id.randomColorLinearLayout1).setVisibility(View.INVISIBLE);
        }

        // hsv is reset to the most recent history color, so that color, not the current_color
        // extra, is the starting color; updateColorViews overwrites the setColor calls above.
        Color.colorToHSV(oldNewColorView.initialColor ,hsv);

        // update the other views based on the loaded color        
        updateColorViews() ;

    }

	/**
	 * Reads the format saveColors writes: an int count, then that many ARGB ints. Any failure,
	 * such as a missing or truncated file, is printed, and 15 random opaque colors are appended,
	 * each channel from 0 to 254, after any entries read before the failure.
	 */
	public final void loadColors(ArrayList<ThumbBounds> historyPassed, String fileName)
	{
    	try (InputStream fis = this.openFileInput(fileName);
			DataInputStream dis = new DataInputStream(fis)) {
			int size = dis.readInt();
	    	for(int i=0; i<size; i++){
	    		int color = dis.readInt();
	    		
	            ThumbBounds t = new ThumbBounds(color);
	            historyPassed.add(t);
	    	}
    	}
    	catch(Exception e){
    		e.printStackTrace();

    		Random rand = new Random();
    		for(int i=0;i<15;i++)	            	
    		{
	            int randomColor = Color.argb(255, rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));
	            ThumbBounds t = new ThumbBounds(randomColor);
	            historyPassed.add(t);
    		}
    	}
	}
	
    /**
     * Drops the references held by the views and lists and lets hueView recycle its bitmap;
     * afterwards these fields are null.
     */
    @Override
    public final void onDestroy() {
         
        hueView.release();
        
        satView.fillPaint = null;
        satView.strokePaint = null;
        satView.thumbPaint = null;
        satView.trackGradient = null;
        satView.hsv = null;

        oldNewColorView.strokePaint = null;
        
        lumView.fillPaint = null;
        lumView.strokePaint = null;
        lumView.thumbPaint = null;
        lumView.trackGradient = null;
        lumView.hsv = null;

        historyColorView.paint = null;
        
        // presetSwatches is the same list object as presetColors, so this empties presetColors
        // too.
        historyColorView.presetSwatches.clear();
        historyColorView.historyColors = null;
        
        historyColorView.presetSwatches.clear();
        historyColorView.presetSwatches = null;

        historyColorView.paint = null;

        oldNewColorView.strokePaint = null;

        randomColorToggle.setOnCheckedChangeListener(null);

        presetColors.clear();
        presetColors = null;
        backgroundHistory.clear();
        backgroundHistory = null;
        brushHistory.clear();
        brushHistory = null;

        hueView = null;
        satView = null;
        lumView = null;
        historyColorView = null;
        oldNewColorView = null;
        okButton= null;
        cancelButton = null;
        
        hsv = null;
        super.onDestroy();
    	System.gc();
    }

    /**
     * Sends a touch to the matching view's updateValue, which writes into hsv, then refreshes all
     * views. Returning true claims the gesture, so move events keep arriving during a drag. A
     * NullPointerException, as happens once onDestroy has nulled the views, is printed and the
     * touch still counts as handled.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
    	try {
	    	int viewId = v.getId();
	        float x = event.getX();
	        float y = event.getY();
	
	        if(viewId == R.id.colorPanelHueView1) {
	            hueView.updateValue(x,y,hsv);
	            // A hue change leaves random mode; saturation or value drags on their own do not.
	            oldNewColorView.setRandomColor(false);
	            randomColorOn = false;
	            randomColorToggle.setChecked(false);
	        }
	        else if(viewId == R.id.colorPanelSatView1) {
	            satView.updateValue(x,y,hsv);
	        }
	        else if(viewId == R.id.colorPanelLumView1) {
	            lumView.updateValue(x,y,hsv);
	        }
	        else if(viewId == R.id.colorPanelSatLumView1) {
	        	oldNewColorView.setRandomColor(false);
	        	randomColorOn = false;
	        	randomColorToggle.setChecked(false);
	            satLumView.updateValue(x,y,hsv);
	        }
	        else if(viewId == R.id.colorPanelHistoryColorView1) {
	            // Example: a pure-blue swatch gives 0xFF0000FF, so hsv becomes 240, 1, 1 and
	            // updateColorViews rebuilds the same color.
	            int color = historyColorView.colorAt(x, y);
	            // 1 means no swatch was hit
	            if( color != 1 )
	            {
		        	oldNewColorView.setRandomColor(false);
		        	randomColorOn = false;
		        	randomColorToggle.setChecked(false);
	            	currentColor = color ;
	            	Color.colorToHSV(currentColor, hsv);
	            }
	        	else return true;
	        } else return true;
	        updateColorViews();
	        return true;
        } catch (NullPointerException np) {
        	np.printStackTrace();
        }
        return true;
    }

    /**
     * Call after any change to hsv: every view gets the same array, so all show one color, and
     * currentColor follows it.
     */
    public final void updateColorViews() {
        // Update the current color to reflect the new value in hsv[]
        currentColor = Color.HSVToColor(hsv);
        
        hueView.setColor(hsv);
        satView.setColor(hsv);
        lumView.setColor(hsv);
        satLumView.setColor(hsv); 
        oldNewColorView.setColor(hsv);
    }

    /**
     * Only a tap on the old/new preview finishes the picker.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        
        if( viewId == R.id.colorPanelOldNewColorView1 ) {
        	returnResult();
        }
    }

	/**
	 * Adds the color to the front of the active history unless it is already there or is a preset,
	 * and drops the last entry so the length holds: history A, B, C with pick D gives D, A, B,
	 * which is then saved. A failure there is printed and the result is still returned.
	 */
	public final void returnResult()
	{
		int colorPicked = currentColor;
    	try {
    		if(forBrush)
    		{
    			if (!containsColor(brushHistory, colorPicked) && !containsColor(presetColors, currentColor)) {
    				brushHistory.add(0, new ThumbBounds( currentColor) );
    				brushHistory.remove(brushHistory.size() - 1);
    				saveColors(brushHistory, "brushcolor.txt");
    			}
    		}
    		else
    		{
				if (!containsColor(backgroundHistory, colorPicked) && !containsColor(presetColors, currentColor)) {
					backgroundHistory.add(0, new ThumbBounds( currentColor) );
					backgroundHistory.remove(backgroundHistory.size() - 1);
					saveColors(backgroundHistory, "backgroundcolor.txt");
				}
    		}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
        Intent intent = new Intent();
        // alpha goes back as received, since nothing in this class changes it after onCreate; the
        // random flag is sent only in brush mode.
        intent.putExtra("color-selected", currentColor);
        intent.putExtra("alpha-selected", alpha);
        if(forBrush)
        	intent.putExtra("Brush Kid Mode", randomColorOn);
        setResult(RESULT_OK, intent);
        finish();
	}
	
    /**
     * hsv is not changed here, so the preview gets the same color with the new random setting.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        randomColorOn = isChecked;
    	oldNewColorView.setRandomColor( randomColorOn );
        oldNewColorView.setColor(hsv);
    }

	/**
	 * Compares full ARGB ints, so a color that differs only in alpha counts as new; any exception,
	 * such as a null list, is printed and reported as not found.
	 */
	public static boolean containsColor(ArrayList<ThumbBounds> alreadyThere, int colorPicked) {
		// Check to see the color already exists in our color history
		try {
			for (Iterator<ThumbBounds> it = alreadyThere.iterator(); it.hasNext();) {
				ThumbBounds histTb = it.next();
				if (histTb.color == colorPicked) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Writes the count, then each color, for loadColors to read back; MODE_PRIVATE replaces any
	 * earlier file, and an I/O failure is printed, not passed on.
	 */
	public final void saveColors(ArrayList<ThumbBounds> colors, String filename) {
		// Write the colors to the given file
		try (OutputStream fos = this.openFileOutput( filename, MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos)) {
			int size = colors.size();
			dos.writeInt(size); // number of elements
			for (int i = 0; i < colors.size(); i++) {
				dos.writeInt(colors.get(i).color); // write color histories
			}
		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

}

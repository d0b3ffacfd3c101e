/*
 * Extends the shared painting activity with a brush picker strip, an eraser, drawing playback and
 * an optional shake-to-clear. Toolbar buttons arrive in onPaintToolSelected and brush icons in
 * onClick; both write the chosen style and colour into the shared painting canvas, and anything
 * they don't handle goes to the superclass. onCreate builds the brush strip from BrushAdapter and
 * prepares the accelerometer. The sensor listener is registered only while shakeToClear is on:
 * onResume and onPause follow the flag, and the options menu toggles it. savePreferences stores
 * the brush settings and the shake flag.
 */
package com.daltalor.studio.prirafen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TableRow;

import drawing.MovieReplay;

import com.daltalor.studio.advancecolorpicker.ColorPickerActivity;

import app.prirafen.PaintingDialogListener;
import app.prirafen.PrirafenActivity;

import app.brush.BrushListener;

import callback.PaintorCallback;

import drawing.DrawingCanvas;

import adapter.BrushAdapter;

import sensor.ShakeListener;
import sensor.ShakeSensor;

/**
 * Activity that adds the brush panel, eraser, playback and shake-to-clear to the shared
 * PrirafenActivity.
 */
public class KidooPrirafen extends PrirafenActivity {

	public static final int EDITION = 0;

	public TableRow brushGrid; 
	public HorizontalScrollView brushPanel;
	public BrushAdapter brushAdapter;

	/**
	 * Off by default. When true, onResume registers the accelerometer listener and onPause
	 * unregisters it. The PRIRAFEN_AUTOSHAKE menu item flips it and savePreferences stores it.
	 */
	public boolean shakeToClear = false;

	/**
	 * Created with the activity but connected to the sensor service only in onCreate; onDestroy
	 * unregisters it and drops the reference.
	 */
	public ShakeSensor shakeSensor = new ShakeSensor();

	@Override
	public final void onPaintToolSelected(int resId) {
		// The eraser is handled before the saving check, so it can be picked even while busy. Its
		// width scales with the display, so a displayScale of 1.5 gives 45 pixels, and painting in
		// backgroundColor makes its strokes match the canvas.
		if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_eraser) {
			painting.brushStyle = 112; /* the eraser's BRUSH_CLASS */
			painting.defaultWidth = (int) (displayScale * 30.0F); //The eraser's width is 30 scaled by the display
			painting.defaultColor = backgroundColor; //The color is changed to the background color
			brushPanel.setVisibility(View.GONE); //The brush panel is hidden if showing
			return;
		}

		//No other tool is handled while busy
		if (saving) return;

		// The canvas is reset without a prompt when it is empty or undoEnabled is set. Otherwise
		// the user picks save (listener code 11), discard (code 10) or cancel, whose null listener
		// only dismisses the dialog.
		if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_new) {
			//The "draw" mode is set
			if (mode != 1) mode = 1;
			
			//If not changed or already saved, start a new one
			if (painting.isEmpty() || painting.undoEnabled) {
				resetPainting();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(com.daltalor.studio.kidsdoojoy.R.string.new_canvas_title);
	
				builder.setMessage(com.daltalor.studio.kidsdoojoy.R.string.new_canvas_text)
						.setCancelable(true)
						.setPositiveButton(com.daltalor.studio.kidsdoojoy.R.string.save, new PaintingDialogListener(this, 11))
						.setNeutralButton(com.daltalor.studio.kidsdoojoy.R.string.not_save, new PaintingDialogListener(this, 10))
						.setNegativeButton(com.daltalor.studio.kidsdoojoy.R.string.cancel, null);
				builder.create().show();
			} 
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_brush) {
			//The "draw" mode is set
			if (mode != 1) {
				// Coming from another mode only switches mode and redraws the whole view (null
				// area). The panel opens on a second press, once draw mode is already active.
				mode = 1;
				paintView.refresh(null);
			} else {
				brushPanel.setVisibility(View.VISIBLE);
			}
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_color) {
			//The "draw" mode is set
			if (mode != 1) {
				mode = 1;
				paintView.refresh(null);
			}
			
			//Open the color-picker activity
			Intent intent = new Intent();
			// The current brushColor and brushPressure are passed to the picker as its starting
			// values, and request code 200 tags the result when it returns.
			intent.setClass(this, ColorPickerActivity.class);
			intent.putExtra("for_brush", true);
			intent.putExtra("current_color", brushColor);
			intent.putExtra("current-alpha", brushPressure);
			startActivityForResult(intent, 200);
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_movie) {
			//Hide all buttons and menus first
			menuTips.setVisibility(View.GONE);
			menuBarContainer.setVisibility(View.GONE);

			//The "draw" mode is set
			if (mode != 1) mode = 1;
			
			//Stop all drawing event
			paintView.stopDrawing();
			
			// If playback is already running, the menus are hidden and drawing is stopped, but
			// nothing else changes.
			if (!isPlaying()) {
				mode = 2; //Switch to playback mode
				//Hide the draw menu bar
				menuBarContainer.setVisibility(View.GONE);
				brushPanel.setVisibility(View.GONE);
				//Hide the back button
				((ImageView)findViewById(com.daltalor.studio.kidsdoojoy.R.id.button_backward)).setVisibility(View.GONE);
				
				//Show the play menu bar
				playbackMenuBar.setVisibility(View.VISIBLE);
				updateSpeedText();
				toggleMenu();
				
				//Start play the drawings unless already playing
				DrawingCanvas canvas = painting;
				SurfaceHolder holder = paintView.surfaceHolder;
				int playState = canvas.playState;
				// playState 1 is the running state set here. A new MovieReplay worker thread
				// drawing onto the surface holder starts only when the previous state was neither
				// 1 nor 2. From state 2 the existing worker is kept and only the state changes.
				if (playState != 1) {
					canvas.playState = 1;
					if (playState != 2) {
						canvas.workerThread = new Thread(new MovieReplay(canvas, holder));
						canvas.workerThread.start();
					}
				}
			}
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_undo) {
			Rect affectedArea = null;
			// undo and redo return the changed rectangle, so only that area is redrawn. A null
			// result, or an exception (printed and swallowed), skips the refresh.
			try {
				affectedArea = painting.undo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (affectedArea != null) paintView.refresh(affectedArea);
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_redo) {
			Rect affectedArea = null;
			try {
				affectedArea = painting.redo();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (affectedArea != null) paintView.refresh(affectedArea);
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_eyedropper) {
			setColorPickMode(true);
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_save) {
			showSavePrompt();
		} else if (resId == com.daltalor.studio.kidsdoojoy.R.drawable.btn_share) {
			// Sharing an empty canvas does nothing.
			if (painting.isEmpty()) return;
	
			shareImage();
		}
	}
	
	@Override
	public void onClick(View v) {
		// Brush icons carry their style code as an Integer tag, set in onCreate.
		if (v.getId() == com.daltalor.studio.kidsdoojoy.R.id.brush_icon_convertView) {
			int myBrushStyle = (Integer) v.getTag();
			// 0x70 is 112, the same eraser class used in onPaintToolSelected, which paints in the
			// background colour.
			if (myBrushStyle == 0x70) { //The eraser's BRUSH_CLASS
				painting.brushStyle = myBrushStyle;
				painting.defaultColor = backgroundColor; //The eraser's color
			} else {
				//If firework brush is selected but not supported, it is replaced
				if (myBrushStyle == 0x451) {
					// For style 0x451 on a canvas whose hasDarkBackground returns false, the style
					// becomes 0x551. That value has no case in the switch below, so the event is
					// logged with the id unknown.
					if (!painting.hasDarkBackground()) {
						myBrushStyle = 0x551;
					}
				}
				// The activity-level brushStyle is kept in step with the canvas so that
				// savePreferences stores the last pick. The eraser branch leaves it unchanged.
				brushStyle = myBrushStyle;
				painting.brushMode = 6;
				painting.brushStyle = myBrushStyle;
				painting.defaultColor = brushColor; 
			
				//Log the event
				Bundle bundle = new Bundle();
				String brushId = "unknown";
				switch (myBrushStyle) {
				case 0x27:
					brushId = "rainbow";
					break;
				case 0x28:
					brushId = "gradient";
					break;
				case 0x310:
					brushId = "labi";
					break;
				case 0x311:
					brushId = "crayon_wax";
					break;
				case 0x33:
					brushId = "shape";
					break;
				case 0x35:
					brushId = "neon";
					break;
				case 0x60:
					brushId = "emboss";
					break;
				case 0x10a:
					brushId = "ribbon";
					break;
				case 0x10c:
					brushId = "circle_chasis";
					break;
				case 0x110:
					brushId = "sketchy";
					break;
				case 0x120:
					brushId = "circle_flower";
					break;
				case 0x200:
					brushId = "chalk";
					break;
				case 0x210:
					brushId = "dry_oil";
					break;
				case 0x260:
					brushId = "water_color";
					break;
				case 0x270:
					brushId = "star_spary";
					break;
				case 0x451:
					brushId = "firework";
					break;
				case 0x81:
					brushId = "neon_necklace";
					break;
				case 0x82:
					brushId = "neon_pen";
					break;
				case 0x83:
					brushId = "yingguang";
					break;
				case 0x84:
					brushId = "bolisi";
					break;
				case 0x421:
					brushId = "bubble_heart";
					break;
				case 0x422:
					brushId = "bubble_circle";
					break;
				case 0x423:
					brushId = "star_pentagram";
					break;
				case 0x424:
					brushId = "star_blink";
					break;
				case 0x425:
					brushId = "star_cross";
					break;
				case 0x426:
					brushId = "star_slope";
					break;
				}
				// Each non-eraser pick sends one brush_pick event with the mapped id.
				bundle.putString("id", brushId);
				analytics.logEvent(bundle, "brush_pick");
			}
			
			// The panel closes after any brush icon tap, eraser included.
			brushPanel.setVisibility(View.GONE);
		} else {
			super.onClick(v);
		}
	}

	private static final int PRIRAFEN_NEW = 1;
	private static final int PRIRAFEN_SHARE = 50;
	private static final int PRIRAFEN_AUTOSHAKE = 136;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BrushListener.appType = 4;

		//Set up the accelerometer used for shake-to-clear
		ShakeSensor sensor = this.shakeSensor;
		// The sensor and listener are set up here but not registered. No readings arrive until
		// registerListener is called in onResume or by the menu toggle.
		sensor.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensor.accelerometer = sensor.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensor.lastUpdate = 0L;
		sensor.listener = new ShakeListener(sensor);
		this.shakeSensor.onShake = new PainterTask(6, this);

		brushPanel = (HorizontalScrollView) findViewById(com.daltalor.studio.kidsdoojoy.R.id.brush_panel);
		brushGrid = (TableRow)findViewById(com.daltalor.studio.kidsdoojoy.R.id.brush_grid);
		brushAdapter = new BrushAdapter(this);
		int numBrush = brushAdapter.getCount();
		// getItem(i) becomes the tag, and onClick casts that tag to Integer, so every adapter item
		// must be an Integer. Each view uses this activity as its click listener.
		for (int i=0; i<numBrush; i++) {
			View brush = brushAdapter.getView(i, null, null);
			brush.setTag(brushAdapter.getItem(i));
			brush.setOnClickListener(this);
			brushGrid.addView(brush);
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		
		menuBarContainer = null;
		thumbtackMenuBar = null;
		playbackMenuBar = null;
		brushPanel = null;
		brushGrid = null;
		
		// Unregisters whether or not shakeToClear is set, then drops the sensor reference.
		ShakeSensor sensor = this.shakeSensor;
		if (sensor != null) {
			sensor.sensorManager.unregisterListener(sensor.listener, sensor.accelerometer);
			shakeSensor = null;
		}
		
		//Call gc to clean up Memory
		System.gc();
	}

	@Override
	public final void onPause() {
		super.onPause();

		// Removes only a listener that onResume or the toggle registered, which keeps registration
		// paired with the flag.
		if (shakeToClear) {
			shakeSensor.sensorManager.unregisterListener(shakeSensor.listener, shakeSensor.accelerometer);
		}
	}

	@Override
	public final void onResume() {
		super.onResume();

		if (shakeToClear) {
			shakeSensor.sensorManager.registerListener(shakeSensor.listener, shakeSensor.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}
	
	/* Handles item selections */
	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Whichever case runs, the item is then passed to the superclass as well, and ids not
		// listed go straight to it.
		switch (item.getItemId()) {
		case 0:
			savePainting(new PaintorCallback(PaintorCallback.SAVE, this));
			break;

		case PRIRAFEN_NEW:
			resetPainting();
			break;

		case 20:
			showBackgroundColorDialog();
			break;

		case 40:
			showProDialog();
			break;

		case PRIRAFEN_SHARE:
			// shareFormat is set to 2 before sharing. The toolbar share button calls shareImage
			// without setting it, so it uses whatever value shareFormat already holds.
			shareFormat = 2;
			shareImage();
			break;

		case 60:
			brushPanel.setVisibility(View.VISIBLE);
			break;

		case 100:
			mode = 3;
			break;

		case 110:
			mode = 1; //Switch back to draw mode
			paintView.stopDrawing();
			paintView.refresh(null);
			break;

		case 120:
			mode = 4;
			break;

		case PRIRAFEN_AUTOSHAKE:
			{
				// Flipping the flag and then registering or unregistering keeps the sensor state
				// matched to shakeToClear, which onPrepareOptionsMenu reads to label this item.
				shakeToClear = !shakeToClear;
	
				if (!shakeToClear) {
					//Disable the shake listener
					this.shakeSensor.sensorManager.unregisterListener(this.shakeSensor.listener, this.shakeSensor.accelerometer);
				} else {
					//Enable the shake listener
					this.shakeSensor.sensorManager.registerListener(this.shakeSensor.listener, this.shakeSensor.accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
				}
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public final void savePreferences() {
		SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
		editor.putString("pref-saved", "yes");
		editor.putInt("background-color", backgroundColor);
		editor.putInt("brush-style", brushStyle);
		editor.putFloat("brush-size", brushSize);
		editor.putInt("brush-color", brushColor);
		editor.putInt("brush-mode", brushMode);
		// brushPressure is written under both brush-alpha and brush-pressure. commit writes
		// synchronously and returns once the values are stored.
		editor.putInt("brush-alpha", brushPressure);
		editor.putInt("brush-pressure", brushPressure);
		editor.putInt("brush-flow", brushFlow);
		editor.putBoolean("shake-to-clear", shakeToClear);

		editor.commit();
	}
	
	@Override
	public void onClickBackwardButton(View view) {
		// During playback the back button stops playback instead of offering to exit.
		if (isPlaying()) {
			stopPlayback();
		} else {
			showExitDialog();
		}
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	
		// The menu is rebuilt each time it is prepared, so the shake item's label always offers
		// the opposite of the current state.
		menu.clear(); //Clear the menu to prevent duplication
		
		// Add an option of switching auto-shake-to-clear on and off
		menu.add(0, PRIRAFEN_AUTOSHAKE, 0, (!shakeToClear) ? "Enable Shake-to-Clear" : "Disable Shake-to-Clear");
		
		menu.add(0, PRIRAFEN_SHARE, 0, "Share").setIcon(
					com.daltalor.studio.kidsdoojoy.R.drawable.ic_btn_share);

		return true;
	}
}

/*
 * Runs the painting screen: onCreate builds the canvas view, the DrawingCanvas held in painting,
 * its DrawingStorage, the tool icon row, the playback bar and the ad bar, and the intent action
 * then decides in loadFromIntent whether to reopen a recovery file, load or replay a saved
 * painting, start blank, or put a photo under the drawing. Menu items, button clicks and activity
 * results all write into the shared fields (mode, brush values, backgroundColor) and copy them
 * onto painting. Canvas sizing runs in a fixed order: computeCanvasSize, fitPaintingToView, then
 * setPaintingSize. A replay runs on painting.workerThread and is steered through playState, and
 * stopPlayback joins that thread before onDestroy recycles the bitmaps. Brush settings, session
 * time and the play count are kept in the activity's private preferences across the lifecycle.
 */
package app.prirafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import drawing.MovieReplay;

import app.ads.AdHelper;
import app.ads.AdManager;
import app.brush.BrushSettings;
import app.menu.MenuAdapter;
import app.saving.DrawingStorage;
import app.saving.SaveAsyncTask;
import app.saving.SaveRequest;
import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.prirafen.KidooPrirafen;
import com.daltalor.studio.paintorcore.prirafen.PaintView;
import com.google.android.gms.ads.AdView;
import com.daltalor.studio.kidsdoojoy.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import drawing.DrawingCanvas;
import drawing.UndoEntry;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;

import app.ads.request.AdRequest;
import app.ads.request.AdRequestBuilder;
import p1.h_2;

/**
 * Base activity for painting. Subclasses supply tool selection and preference saving, and several
 * methods cast this to KidooPrirafen.
 */
public abstract class PrirafenActivity extends Activity implements View.OnClickListener, View.OnKeyListener {

    /**
     * Values held in mode: 1 is drawing, 2 is a running replay as isPlaying tests, and 6 is colour
     * picking. onOptionsItemSelected also stores the bare values 3 and 4.
     */
    private static final int MODE_DRAW = 1;
    private static final int MODE_REPLAY = 2;
    private static final int MODE_PICK_COLOR = 6;

    public final String logTag = "Prirafen Activity";
    /**
     * True after hideMenu has hidden the menu bars. toggleMenu reads it to pick a direction, and
     * stopPlayback reads it to bring the menus back.
     */
    public boolean menuHidden = false;
    public Animation menuHideAnimation;
    /**
     * Built with code 0. onCreate posts it on handler 500 ms after setup.
     */
    public final PaintingTaskRunnable startupRunnable = new PaintingTaskRunnable(this, 0);
    /**
     * Set in onStart. onStop adds the time elapsed since this moment to totalSessionTime.
     */
    public long startTime;
    public int mode = MODE_DRAW;
    // brush settings
    public int backgroundColor = Color.BLACK;
    /**
     * 130 is the default style. 112 is treated as the eraser by onActivityResult and onResume, and
     * resetPainting swaps 1105 and 1361 to suit the background.
     */
    public int brushStyle = 130;
    public float brushSize = 8.0f;
    public int brushColor = Color.RED;
    public int brushMode = 6;
    /**
     * Becomes painting.defaultAlpha in onResume and after a colour pick.
     */
    public int brushPressure = 255;
    /**
     * Becomes painting.maxAlpha in onResume.
     */
    public int brushFlow = 255;
    // default brush style
    public final int defaultBrushStyle = 16;
    // painting mode
    public boolean blankCanvas = true;
    public PaintView paintView;
    public AdView adView;
    public ImageView menuTurnOn;
    public ImageView menuTips;
    /**
     * Static, so the total survives across instances. It holds accumulated milliseconds on screen,
     * loaded in onStart and saved in onStop.
     */
    public static long totalSessionTime;
    public TableRow menuIconGrid;
    public RelativeLayout thumbtackMenuBar;
    public RelativeLayout playbackMenuBar;
    public TextView movieSpeedText;
    public FirebaseAnalytics analytics;
    // painting properties
    public DrawingCanvas painting;
    public DrawingStorage paintingStorage;
    public MenuAdapter menuAdapter;
    /**
     * Intent action captured by loadFromIntent. stopPlayback finishes the activity when the action
     * is "Movie Paint".
     */
    public String action;
    /**
     * Set when savePainting starts. showSavePrompt compares the current time with it to hold
     * prompts back.
     */
    public long saveStartTime = 0L;
    /**
     * Set true by savePainting. While it is true, onKeyDown swallows every key and
     * onOptionsItemSelected skips its own handling.
     */
    public boolean saving = false;
    public final long savePromptInterval = 3000;
    /**
     * shareImage ignores calls that come within 5000 ms of the last accepted share.
     */
    public long lastShareTime = 0;
    /**
     * 1 selects JPEG output in shareImage, and any other value selects PNG. The share menu item
     * sets 2.
     */
    public int shareFormat;
    public LinearLayout menuBarContainer;
    public RelativeLayout menuBars;
    /**
     * Canvas size in painting pixels, which may differ from the view size. It is set by
     * computeCanvasSize, by a loaded file, or by a decoded photo.
     */
    public int paintingWidth;
    public int paintingHeight;
    /**
     * Taken from AdManager.getDisplayScale. onCreate uses it as the density of brushSettings,
     * painting and paintView, and it scales the canvas's initial default width.
     */
    public float displayScale;
    /**
     * View pixels per painting pixel. It is 1 when the canvas matches the view, otherwise the fit
     * factor set by fitPaintingToView or computeCanvasSize.
     */
    public float zoomScale = 1.0f;
    public AdHelper adHelper;
    /**
     * Counts onCreate runs. It is read from "play_number", incremented, and written back in
     * onDestroy.
     */
    public int playNumber = 0;

    //painting handler
    public PaintingHandler handler;
    public final PaintingTaskRunnable hideMenuRunnable = new PaintingTaskRunnable(this, 2);
    public final PaintingTaskRunnable delayedRunnable = new PaintingTaskRunnable(this, 3);
    /**
     * Attached to painting as brushListener, and carries density, screen diagonal and zoom scale
     * for the brushes.
     */
    public BrushSettings brushSettings;

    /**
     * Receives the Integer tag of a tapped menu icon, or R.drawable.btn_movie when a "Movie Paint"
     * intent loads a file.
     */
    public abstract void onPaintToolSelected(int brushIndex);
    /**
     * Called from onPause and after each picker result that changes brush, colour or background
     * values.
     */
    public abstract void savePreferences();

    public final void loadFromIntent()
    {
        Intent intent = getIntent();
        action = intent.getAction();
        String paintName;

        // This branch must stay ahead of the plain "New Blank Canvas" branch further down. Both
        // match the same action, so an existing recovery.stk wins, and a blank canvas is only made
        // when no recovery file exists.
        if (hasRecoveryFile() && action.equalsIgnoreCase("New Blank Canvas")) {
            // we have a recovery file, load from there
            paintName = "recovery";
            // loadPainting sets paintingWidth and paintingHeight from the file, so
            // fitPaintingToView scales the stored size to the current view.
            loadPainting(paintName);
            fitPaintingToView();
            // A painting restored with an image background is not blank, so a later reset keeps
            // the image path instead of clearing the canvas to a colour.
            blankCanvas = !painting.hasBackground;
            // brushSettings and handler are reattached to the canvas for each opened painting.
            painting.brushListener = brushSettings;
            painting.handler = handler;
            paintView.paintSurface(null);
        } else if (action.equalsIgnoreCase("Edit Paint")) {

            // The file to edit is named by the "paint_name" extra.
            paintName = intent.getStringExtra("paint_name");
            loadPainting(paintName);
            fitPaintingToView();
            blankCanvas = !painting.hasBackground;
            painting.brushListener = brushSettings;
            painting.handler = handler;
            paintView.paintSurface(null);
        } else if (action.equalsIgnoreCase("Movie Paint")) {
            paintName = intent.getStringExtra("paint_name");
            loadPainting(paintName);

            // setup for movie playback
            fitPaintingToView();

            painting.brushListener = brushSettings;
            painting.handler = handler;

            // No paintSurface call is made here. Drawing is handed to the subclass through the
            // movie button's drawable id.
            onPaintToolSelected(R.drawable.btn_movie);

        } else if (action.equalsIgnoreCase("New Blank Canvas")) {
            // use default one
            computeCanvasSize();

            fitPaintingToView();

            setPaintingSize(paintingWidth, paintingHeight);

            blankCanvas = true;

            paintView.paintSurface(null);
        } else if (action.equals("Doodle On Photo") || action.equals("Image From Other App")) {
            //get data from intent.
            Uri imageUri = intent.getData();

            // A photo always sits on white. The colour is stored under "background-color" so
            // onResume reads white back into the canvas.
            backgroundColor = Color.WHITE;

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("background-color", backgroundColor);
            editor.commit();

            try {
                // The photo is decoded against the canvas size the view allows. On a 3200x1800
                // view that is roughly 2400x1350, because computeCanvasSize divides by 1.3333334.
                computeCanvasSize();

                // load image in painting size
                int w = paintingWidth;
                int h = paintingHeight;

                final ParcelFileDescriptor parcelFileDescriptor = AdManager.openImageDescriptor(this, imageUri);
                final Bitmap image = parcelFileDescriptor != null
                        ? AdManager.decodeBitmap(parcelFileDescriptor, w, h) : null;

                // The decoded bitmap's own size becomes the canvas size, so the canvas follows the
                // image, and fitPaintingToView then centres and scales it in the view.
                if (image != null) {
                    paintingWidth = image.getWidth();
                    paintingHeight = image.getHeight();
                    setPaintingSize(paintingWidth, paintingHeight);

                    fitPaintingToView();

                    blankCanvas = false;
                    // The background is set before resetCanvases, which prepares the drawing
                    // layers over it.
                    painting.setBackground(image);
                    painting.resetCanvases(); // prep for drawing

                    paintView.paintSurface(null);

                } else {
                    // error case
                    computeCanvasSize();

                    fitPaintingToView();

                    setPaintingSize(paintingWidth, paintingHeight);

                    blankCanvas = true;

                    paintView.paintSurface(null);

                    // show alert.
                    new AlertDialog.Builder(this).setTitle("")
                            .setMessage(R.string.fail_load)
                            .setNegativeButton(R.string.OK, new PaintingDialogListener(this, 1))
                            .create().show();
                }
            } catch (final Exception | Error e) {
                e.printStackTrace();
            }
        } else {
            // keep current painting.
            paintView.paintSurface(null);
        }
    }

    /**
     * Marks the activity as saving, shows a progress dialog on the storage's activity, and hands
     * the storage to a SaveAsyncTask with code 0. The request and the canvas are stored on the
     * storage object beforehand, since the task receives only that object and the code.
     */
    public final void savePainting(final SaveRequest request)
    {
        saving = true;
        saveStartTime = System.currentTimeMillis();

        DrawingStorage storage = paintingStorage;
        storage.saveRequest = request;
        DrawingCanvas canvas = painting;
        try {
            // A failure to show the dialog is ignored, and the save goes ahead without it.
            storage.progressDialog = ProgressDialog.show(storage.activity, "", "Saving. Please wait...", true);
        } catch (Exception e) {
        }
        System.gc();
        storage.painting = canvas;
        try {
            // The task is started with a single null URL argument.
            new SaveAsyncTask(storage, 0).execute(new URL[]{null});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void stopPlayback()
    {
        try {
            // Returns when no replay is running, so the interface restore further down only
            // happens after a replay has been stopped.
            if (!isPlaying())
                return;

            if (isPlaying()) {
                // Setting playState to 4 tells the replay to stop, and join waits for its thread
                // to end. An interrupted join is retried until the thread has finished, and a
                // state already at 4 skips the wait.
                if (painting != null && painting.playState != 4) {
                    painting.playState = 4;
                    boolean retry = true;
                    while (retry) {
                        try {
                            painting.workerThread.join();
                            retry = false;
                        } catch (InterruptedException e) {
                        }
                    }
                }

                mode = MODE_DRAW;

                // A replay that was opened directly from a "Movie Paint" intent closes the
                // activity instead of returning to drawing.
                if (action.equalsIgnoreCase("Movie Paint")) {
                    finish();
                    return;
                }
            }
            // The playback bar and speed label are hidden again and the tool menu is shown,
            // matching the layout onCreate starts with.
            playbackMenuBar.setVisibility(View.GONE);
            movieSpeedText.setVisibility(View.GONE);

            if (menuBarContainer != null)
                menuBarContainer.setVisibility(View.VISIBLE);
            // The movie hid the menus and the back button; they come back with it.
            if (menuHidden)
                showMenu();

            paintView.paintSurface(null);

        } catch (Exception e) {

        }
    }

    /**
     * Switches between colour picking (mode 6) and drawing (mode 1). Turning it on renders a
     * snapshot of the painting and shifts the view by its vertical padding before refreshing the
     * matrix.
     */
    public final void setColorPickMode(boolean on)
    {
        if (on) {
            // Turning colour picking on sets MODE_PICK_COLOR; the replay has MODE_REPLAY.
            mode = MODE_PICK_COLOR;

            painting.renderSnapshot();

            // get ready for redraw
            PaintView view = paintView;
            try {
                // The new vertical position is verticalPadding scaled by view.scale plus the
                // current offsetY. For example, padding 20, scale 2 and offsetY 10 give 50.
                view.moveTo(view.offsetX, view.verticalPadding * view.scale + view.offsetY);
                view.updateMatrix();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mode = MODE_DRAW;
        }
    }

    /**
     * Bound to the menu_turnon button through onClick.
     */
    public final void toggleMenu()
    {
        if (menuHidden) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    /**
     * Plays the shrink animation on the menu bars, then hides them, the subclass's brush panel and
     * the back button. menuHidden is set to true first, so each ternary below yields GONE.
     */
    private void hideMenu()
    {
        menuHidden = true;
        menuBars.startAnimation(menuHideAnimation);
        menuBars.setVisibility( menuHidden ? View.GONE : View.VISIBLE );
        ((KidooPrirafen) this).brushPanel.setVisibility( menuHidden ? View.GONE : View.VISIBLE );
        ((ImageView) findViewById(R.id.button_backward)).setVisibility(menuHidden ? View.GONE : View.VISIBLE);

    }

    /**
     * Shows the menu bars and the back button again. The brush panel that hideMenu hid is not
     * touched here.
     */
    private void showMenu()
    {
        menuHidden = false;
        menuBars.setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.button_backward)).setVisibility(View.VISIBLE);
    }

    /**
     * Must run after the view has been laid out, since it reads the view size. Views whose larger
     * side exceeds 3000 px get a canvas scaled down by 1.3333334 with zoomScale set to match.
     * Above 1500 px the touch tolerance is raised to 8. For example, 2560x1600 keeps a 2560x1600
     * canvas but still gets tolerance 8.
     */
    public final void computeCanvasSize()
    {
        // painting size follows the view size, reduced on very large screens
        int w = paintView.getWidth();
        int h = paintView.getHeight();

        zoomScale = 1.0f;

        int maxwh = Math.max(w, h);
        if (maxwh > 3000) {
            zoomScale = 1.3333334f;

            paintingWidth = ( int )(w / zoomScale);
            paintingHeight = ( int )(h / zoomScale);

            Log.i(logTag, "HD device. painting size is " + paintingWidth + "x" + paintingHeight);
        } else {
            paintingWidth = w;
            paintingHeight = h;
        }
        if (maxwh > 1500) {
            // for HD devices
            paintView.setTouchTolerance(8);
        }
    }

    public final void resetPainting()
    {
        // A blank canvas is recoloured from brushSettings and cleared. An image background is
        // instead reset by AdManager.resetBackground, without a repaint here.
        if (blankCanvas) {

            backgroundColor = brushSettings.getBackgroundColor();

            paintView.resetMatrix();

            mode = MODE_DRAW;

            painting.backgroundColor = backgroundColor;

            painting.resetCanvases();

            paintView.paintSurface(null);

        } else {
            AdManager.resetBackground(this);

            paintView.resetMatrix();
            mode = MODE_DRAW;
        }

        // Styles 1105 and 1361 form a pair. On a dark background the style becomes 1105, on a
        // light one 1361, and any other style is left as it is.
        if (brushStyle == 1105 || brushStyle == 1361) {
            if (!painting.hasDarkBackground())
                brushStyle = 1361;
            else
                brushStyle = 1105;
        }

        // Every reset sets the painting's brushMode to 6, whatever the activity's holds.
        painting.brushMode = 6;
        painting.brushStyle = brushStyle;

        // The reset canvas draws with the activity's brushColor.
        painting.defaultColor = brushColor;
    }

    public final boolean hasRecoveryFile()
    {
        // The path is the storage directory followed directly by "recovery.stk", with no separator
        // added.
        return new File(paintingStorage.directory + "recovery.stk").exists();
    }

    /**
     * With undo enabled, the dialog offers exit (code 8) or cancel (code 7). Otherwise it offers
     * save (code 6), exit without saving (code 5), or a null negative button that only dismisses.
     */
    public final void showExitDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.prirafen_exit_title);

        if (painting.undoEnabled) {
            builder.setMessage(R.string.prirafen_exit_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.prirafen_exit, new PaintingDialogListener(this, 8))
                    .setNeutralButton(R.string.prirafen_exit_cancel, new PaintingDialogListener(this, 7));
        }
        else {
            builder.setMessage(R.string.prirafen_exit_notsave_msg)
                    .setCancelable(true)
                    .setPositiveButton(R.string.prirafen_exit_save, new PaintingDialogListener(this, 6))
                    .setNeutralButton(R.string.prirafen_exit_nosave, new PaintingDialogListener(this, 5))
                    .setNegativeButton(R.string.prirafen_exit_cancel, null);
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Yes is handled by PaintingDialogListener code 12, and no just dismisses the dialog.
     */
    public final void showSavePrompt()
    {
        boolean showDialog = false;
        // A prompt appears only for a non-empty painting and only more than savePromptInterval (3000
        // ms) after the last save started. A save begun at t=10000 blocks prompts until after
        // t=13000. saveStartTime starts at 0, so the first prompt is not held back.
        if ((!painting.isEmpty() && (System.currentTimeMillis() - saveStartTime) > savePromptInterval))
            showDialog = true;

        if (!showDialog)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final android.content.DialogInterface.OnClickListener positiveListener = new PaintingDialogListener(this, 12);

        builder.setTitle(null);

        builder.setMessage(R.string.save_painting)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, positiveListener)
                .setNegativeButton(R.string.no, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * resizeCanvas reports whether a resize happened. Only then are the layers reset, and the
     * background is regenerated when a recovery file exists. The listener and handler are
     * reattached in every case. An OutOfMemoryError opens the quit dialog, and other exceptions
     * are ignored.
     */
    public final void setPaintingSize(int w, int h)
    {
        Log.i(logTag, "painting size: " + w + "," + h);

        try {
            boolean result = painting.resizeCanvas(w, h);
            painting.brushListener = brushSettings;
            painting.handler = handler;
            if (result) {
                painting.resetCanvases();
                if (hasRecoveryFile()) {
                    // re-gen background
                    painting.setBackground(null);
                }
            }
        } catch (java.lang.OutOfMemoryError e) {
            showOutOfMemoryDialog();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a uniform scale-and-centre matrix from painting size to view size and shares it with
     * the view, the canvas transform and brushSettings. For example, a 1080x1920 view and an
     * 800x1200 canvas give scale 1.35, a drawn size of 1080x1620, and offsets of 0 and 150.
     */
    public final void fitPaintingToView()
    {
        int w = paintView.getWidth();
        int h = paintView.getHeight();

        // On an exact size match only zoomScale is reset. The view matrix, the canvas transform
        // and brushSettings.zoomScale keep their earlier values.
        if (w == paintingWidth && h == paintingHeight) {
            // no need to scale
            zoomScale = 1.0f;

        } else {
            Matrix m = new Matrix();
            float scaleX = (w * 1.0f) / paintingWidth;
            float scaleY = (h * 1.0f) / paintingHeight;

            // The smaller factor is used, so the whole canvas fits inside the view and the other
            // axis gets margins.
            final float scale = Math.min(scaleX, scaleY);

            // make it divide by 2. make scaleX and scaleY the same
            w = (int) (scale * paintingWidth / 2.0f) * 2;
            h = (int) (scale * paintingHeight / 2.0f) * 2;

            scaleX = scaleY = scale;

            final int deltaX = paintView.getWidth() / 2 - w / 2;
            final int deltaY = paintView.getHeight() / 2 - h / 2;

            m.setScale(scaleX, scaleY);
            m.postTranslate(deltaX, deltaY);

            zoomScale = scale;
            paintView.setPaintingDefaultScaleMatrix(m);

            // The canvas transform gets the same matrix, so touch-to-painting mapping agrees with
            // what the view draws.
            painting.transform.set(m);

            //reset zoom rate
            brushSettings.zoomScale = zoomScale;
        }
    }

    public final boolean isPlaying()
    {
        return mode == MODE_REPLAY;
    }

    /**
     * The background is cleared before loading. On success, the stored pixels are copied into the
     * overlay and final layers, the file's background colour is saved as a preference, and the
     * canvas size is taken from the file. On failure, an alert with code 0 is shown and a blank
     * view-sized canvas is prepared.
     */
    public final void loadPainting(String filename)
    {
        Log.i(logTag, "load painting " + filename);

        // clear last painting first to avoid problem
        painting.setBackground(null);

        if (paintingStorage.load(painting, filename)) {
            writeSnapshot();

            backgroundColor = painting.backgroundColor;

            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("background-color", backgroundColor);
            editor.commit();

            paintingWidth = painting.width;
            paintingHeight = painting.height;
        } else {
            System.gc();

            // show alert.
            new AlertDialog.Builder(this).setTitle("")
                    .setMessage(R.string.fail_load)
                    .setNegativeButton(R.string.OK, new PaintingDialogListener(this, 0))
                    .create().show();

            computeCanvasSize();

            fitPaintingToView();

            setPaintingSize(paintingWidth, paintingHeight);

            blankCanvas = true;
        }
    }

    /**
     * Draws baseBitmap onto the overlay and final layers using the canvas's srcMode transfer mode.
     * Each layer has its own try, so a failure on the overlay does not stop the final layer from
     * being filled.
     */
    private void writeSnapshot() {
        if (painting != null) {
            try {
                Paint p = new Paint();
                p.setXfermode(painting.srcMode);
                //show loaded drawing in overlay canvas.
                if (painting.overlayCanvas != null) {
                    painting.overlayCanvas.drawBitmap(painting.baseBitmap, 0, 0, p);
                }
            } catch (Exception e) {

            }
            try {
                Paint p = new Paint();
                p.setXfermode(painting.srcMode);
                //show loaded drawing in final canvas.
                if (painting.finalCanvas != null) {
                    painting.finalCanvas.drawBitmap(painting.baseBitmap, 0, 0, p);
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Log.i(logTag, "onCreate");
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);

        // try to hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Full screen is requested only when the store check in AppUtils returns false.
        if( !AppUtils.isAmazonStore(this)) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        AdManager.setup(this);

        displayScale = AdManager.getDisplayScale(this);

        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        int heightin = getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        float xdpi = getApplicationContext().getResources().getDisplayMetrics().xdpi;
        float ydpi = getApplicationContext().getResources().getDisplayMetrics().ydpi;

        // The display metrics gathered here are only logged.
        String infoStr = "The absolute width:" + width + "pixels\n";
        infoStr = infoStr + "The absolute heightin:" + heightin + "pixels\n";
        infoStr = infoStr + "The logical density of the display.:" + density + "\n";
        infoStr = infoStr + "X dimension :" + xdpi + "pixels per inch\n";
        infoStr = infoStr + "Y dimension :" + ydpi + "pixels per inch\n";
        Log.d(logTag, infoStr);

        brushSettings = new BrushSettings();
        brushSettings.density = displayScale;

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        // The screen diagonal is computed in inches from pixels and dpi. For example, 1080x1920 at
        // density 3 (480 dpi) is 2.25 by 4 inches, which gives a diagonal of about 4.59.
        float screenWidthPx = metrics.widthPixels;
        float dpi = metrics.density * 160f;

        float screenWidthIn = screenWidthPx / dpi;
        float screenHeightIn = metrics.heightPixels / dpi;

        // screen diagonal in inches
        brushSettings.screenDiagonal = ( float )(
                Math.sqrt(
                        screenHeightIn * screenHeightIn + screenWidthIn * screenWidthIn));

        brushMode = 6;

        setContentView(R.layout.kidoo_main_lite);

        // adjust ad bar height to the banner height
        final RelativeLayout adContainer = (RelativeLayout) this.findViewById(R.id.ad_bar);

        RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams) adContainer.getLayoutParams();
        h_2 bannerSize = h_2.i;
        o1.c_2 adConfig = a2.d_2.b;

        final int marginHeight = 12;

        Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
        DisplayMetrics adMetrics;
        int screenHeightDp;
        if (resources != null && (adMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            // Screen height in dp. For example, 1920 px at density 3 gives 640. It is -1 when
            // resources or metrics are unavailable.
            screenHeightDp = Math.round(adMetrics.heightPixels / adMetrics.density);
        } else {
            screenHeightDp = -1;
        }

        int maxWidth = 0;
        h_2 adSize;
        if (screenHeightDp == -1) {
            adSize = h_2.q;
        } else {
            // maxHeight is 15% of the dp height capped at 90 (640 dp gives 96, so 90). Because
            // maxWidth is 0, the inner term is 0, and adHeight comes out as 50.
            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15f));
            int adHeight = Math.max(Math.min(Math.round(maxWidth / 320.0f * 50.0f), maxHeight), 50);
            adSize = new h_2(0, adHeight);
        }

        adSize.d = true;

        adSize.a(this);

        int size = h_2.o.a(this);

        containerParams.height = size + marginHeight;
        adContainer.setLayoutParams(containerParams);

        // painting canvas
        this.paintView = ((PaintView) findViewById(R.id.my_canvas));

        menuBars = (RelativeLayout) findViewById(R.id.menu_bars);

        thumbtackMenuBar = ((RelativeLayout) findViewById(R.id.thumbtack_menu_bar));
        ((ImageView) findViewById(R.id.icon_thumbtack)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.icon_zoom_original)).setOnClickListener(this);

        // The storage and canvas are created once per activity. defaultWidth starts at 5 times
        // displayScale, e.g. 15 at scale 3, and onResume later replaces it with brushSize.
        paintingStorage = new DrawingStorage(this);
        painting = new DrawingCanvas(this);
        painting.density = displayScale;
        painting.defaultWidth = (5.0f * displayScale);

        paintView.scale = displayScale;
        paintView.setPainting(painting);

        paintView.setOnKeyListener(this);

        movieSpeedText = ((TextView) findViewById(R.id.movie_speed));

        // The setup below works only when this activity is a KidooPrirafen.
        final KidooPrirafen kidooPrirafen = (KidooPrirafen) this;
        kidooPrirafen.menuBarContainer = ((LinearLayout) kidooPrirafen.findViewById(R.id.scroll_paint_menu_bar_container));
        kidooPrirafen.menuIconGrid = ((TableRow) kidooPrirafen.findViewById(R.id.menu_icon_grid));

        kidooPrirafen.menuAdapter = new MenuAdapter(kidooPrirafen);

        // One icon is inflated per MenuAdapter item, so iconIds is read for every index below
        // getCount. The icon and its frame both get id 10000 and the item as tag, which is how
        // onClick sends a tap to onPaintToolSelected.
        final int availableTools = kidooPrirafen.menuAdapter.getCount();
        for (int i = 0; i < availableTools; i++) {
            LayoutInflater inflater = (LayoutInflater) kidooPrirafen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View menuIconView = inflater.inflate(R.layout.menu_icon, null);

            ImageView iconView = (ImageView) menuIconView.findViewById(R.id.menu_icon);
            FrameLayout menuIcon = (FrameLayout) menuIconView;
            iconView.setImageResource(kidooPrirafen.menuAdapter.iconIds[i]);
            iconView.setId(10000);
            iconView.setTag(kidooPrirafen.menuAdapter.getItem(i));
            iconView.setOnClickListener(kidooPrirafen);
            menuIcon.setId(10000);
            menuIcon.setTag(kidooPrirafen.menuAdapter.getItem(i));

            kidooPrirafen.menuIconGrid.addView(menuIcon);
        }

        menuTurnOn = ((ImageView) findViewById(R.id.menu_turnon));
        menuTurnOn.setOnClickListener(this);
        menuTips = ((ImageView) findViewById(R.id.menu_tips));

        // setup movie playback buttons
        playbackMenuBar = ((RelativeLayout) findViewById(R.id.playback_menu_bar));

        ((ImageButton) findViewById(R.id.playback_fastbackward)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.playback_fastforward)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.playback_pause)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.playback_stop)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.playback_play)).setOnClickListener(this);

        // Replay progress is shown as a percentage from 0 to 100.
        ProgressBar progressbar = ((ProgressBar) findViewById(R.id.playback_progressbar));
        progressbar.setMax(100);
        progressbar.setProgress(0);
        progressbar.setIndeterminate(false);

        // The screen starts in drawing layout: the playback bar, speed label, thumbtack bar and
        // menu button are hidden, and the tool menu is visible.
        playbackMenuBar.setVisibility(View.GONE);
        movieSpeedText.setVisibility(View.GONE);

        if (menuBarContainer != null)
            menuBarContainer.setVisibility(View.VISIBLE);

        // Each bringToFront raises a view within its parent, so later calls end up above earlier
        // ones where they share a parent.
        menuTurnOn.bringToFront();
        menuBarContainer.bringToFront();
        playbackMenuBar.bringToFront();

        thumbtackMenuBar.bringToFront();

        thumbtackMenuBar.setVisibility(View.GONE);

        menuTurnOn.setVisibility(View.GONE);

        SharedPreferences preferences = getPreferences(MODE_PRIVATE);

        playNumber = preferences.getInt("play_number", 0);
        playNumber++;

        // The handler must exist before the startup runnable is posted and before paintView needs
        // it.
        handler = new PaintingHandler(this);
        paintView.handler = handler;

        // The startup task runs 500 ms after setup, and the tips are hidden after 5000 ms.
        handler.postDelayed(startupRunnable, 500);

        handler.sendEmptyMessageDelayed(PaintingHandler.HIDE_TIPS, 5000);

        menuHideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.menu_popup_shrink_fade_out);

        // Brush fields are reset to their defaults. onResume replaces them from the saved
        // preferences before drawing starts.
        kidooPrirafen.backgroundColor = Color.BLACK;

        kidooPrirafen.brushStyle = 130;
        kidooPrirafen.brushSize = 8.0f;
        kidooPrirafen.brushColor = Color.RED;
        // onResume later reads brushMode from the saved "brush-mode" (6 when none is saved).
        kidooPrirafen.brushMode = 1;
        kidooPrirafen.brushPressure = 255;
        kidooPrirafen.brushFlow = 255;

        // init for AD
        try {
            // A missing ad view or a failed request is swallowed, so the screen still opens
            // without ads.
            adView = ((AdView) findViewById(R.id.ad));
            RelativeLayout adBar = (RelativeLayout) findViewById(R.id.ad_bar);

            adView.setAdListener(new NoOpPaintingCallback());

            AdRequestBuilder requestBuilder = new AdRequestBuilder();
            AdRequest adRequest = new AdRequest(requestBuilder);

            adView.b(adRequest);
        }
        catch (Exception e)
        {

        }

        adHelper = null;
    }

    /**
     * Adds only the share item, id 50, which onOptionsItemSelected turns into the share prompt.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add(Menu.NONE, 50, Menu.NONE, R.string.share).setIcon(R.drawable.ic_btn_share);

        return true;
    }

    /**
     * While saving, every key is consumed. A MENU press is reported as unhandled. A BACK press
     * stops a running replay and is consumed otherwise, so it never finishes the activity. Other
     * keys reach super, but true is returned regardless.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (saving) // no event when saving
            return true;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isPlaying()) {
                stopPlayback();
            }
            return true;
        }
        super.onKeyDown(keyCode, event);
        return true;
    }

    /**
     * Always false, so key events on paintView fall through to the activity.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Routes item ids to actions: 60 shows the brush panel, 110 resets the zoom in draw mode, 100
     * and 120 set mode 3 and 4, 1 resets, 0 prompts to save, 20 shows the upgrade dialog, 40 picks
     * a background, and 50 asks to share.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (saving)
            // no event when saving
            return super.onOptionsItemSelected(item);

        switch( item.getItemId()) {
            case 60:
            {
                ( (KidooPrirafen) this).brushPanel.setVisibility(View.VISIBLE);
                break;
            }
            case 110:
            {
                mode = MODE_DRAW;

                paintView.resetMatrix();
                paintView.paintSurface(null);
                break;
            }
            case 100:
            {
                mode = 3;
                break;
            }
            case 120:
            {
                mode = 4;
                break;
            }
            case 1:
            {
                resetPainting();
                break;
            }
            case 0:
            {
                showSavePrompt();
                break;
            }
            case 20:
            {
                showProDialog();
                break;
            }
            case 40:
            {
                showBackgroundColorDialog();
                break;
            }
            case 50:
            {
                // Share always uses PNG from this menu, and the yes button is handled by
                // PaintingDialogListener code 13.
                shareFormat = 2; // png
                // ask to save.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                builder.setTitle(null);

                builder.setMessage(R.string.share_painting)
                        .setCancelable(true)
                        .setPositiveButton(R.string.yes, new PaintingDialogListener(this, 13))
                        .setNegativeButton(R.string.no, null);

                AlertDialog alert = builder.create();
                alert.show();

                break;
            }
            default:
            {

            }

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Request codes that identify which picker returned in onActivityResult.
     */
    private static final int PICK_SYSTEM_BRUSH = 100;
    private static final int PICK_SYSTEM_COLOR = 200;
    private static final int PICK_BACKGROUND_COLOR = 300;
    private static final int PICK_SYSTEM_IMAGE = 400;
    private static final int PICK_PAINTING = 2;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_SYSTEM_BRUSH:
            case PICK_SYSTEM_COLOR:
                if (resultCode == RESULT_OK) {
                    int color;
                    boolean kidMode = false;
                    if (requestCode == PICK_SYSTEM_BRUSH) {
                        // The brush picker returns a style first. For the eraser (112) only the
                        // size is read, and colour, pressure and flow keep their values. onResume
                        // later makes the eraser paint with the background colour.
                        brushStyle = data.getIntExtra("Brush Style", defaultBrushStyle);

                        if (brushStyle == 112) {
                            // eraser only changes the size
                            brushSize = data.getFloatExtra("Brush Size", 10);
                        } else {
                            brushColor = data.getIntExtra("Brush Color", Color.RED);
                            brushSize = data.getFloatExtra("Brush Size", 10);
                            brushPressure = data.getIntExtra("Brush Pressure", 255);
                            brushFlow = data.getIntExtra("Brush Flow", 255);
                        }
                    } else {
                        color = data.getIntExtra("color-selected", Color.RED);
                        kidMode = data.getBooleanExtra("Brush Kid Mode", false);
                        brushColor = color;
                        // Kid mode maps to brushMode 2, otherwise 1, and is applied straight to
                        // the painting.
                        brushMode = kidMode ? 2 : 1;

                        // Set brush color
                        painting.defaultColor = color;
                        // Brush mode
                        painting.brushMode = brushMode;

                        // Set brush alpha
                        painting.defaultAlpha = brushPressure;
                    }
                    // Both picker results are persisted, whichever one arrived.
                    savePreferences();
                }
                break;
            case PICK_BACKGROUND_COLOR:

                if (resultCode == RESULT_OK) {
                    // A missing extra falls back to red. The new colour is applied between two
                    // background clears and then saved to the recovery file, so a later
                    // blank-canvas start reopens with it.
                    backgroundColor = data.getIntExtra("color-selected", Color.RED);
                    savePreferences();

                    painting.setBackground(null);
                    painting.backgroundColor = backgroundColor;
                    //restore background;
                    painting.setBackground(null);
                    painting.resetCanvases();

                    paintView.paintSurface(null);
                    try {
                        paintingStorage.save("recovery");
                    } catch (Exception ex) {
                    }

                }
                break;

            case PICK_SYSTEM_IMAGE:
                if (resultCode == RESULT_OK) {
                    //get data from intent.
                    try {
                        // A picked image always sits on white, stored like the photo path in
                        // loadFromIntent.
                        backgroundColor = Color.WHITE;

                        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("background-color", backgroundColor);
                        editor.commit();

                        final ParcelFileDescriptor parcelFileDescriptor = AdManager.openImageDescriptor(this, data.getData());

                        // A descriptor or bitmap that cannot be obtained ends with a toast, and
                        // the painting is left as it was.
                        if (parcelFileDescriptor == null) {
                            Toast.makeText(this, "Sorry, fail to handle this image.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The image is decoded to the current canvas size, and the canvas itself
                        // is not resized here.
                        int w = painting.width;
                        int h = painting.height;
                        final Bitmap image = AdManager.decodeBitmap(parcelFileDescriptor, w, h);
                        if (image == null) {
                            Toast.makeText(this, "Sorry, fail to handle this image.", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        painting.setBackground(image);
                        painting.resetCanvases(); // prep for drawing

                        paintView.paintSurface(null);
                        try {
                            paintingStorage.save("recovery");
                        } catch (Exception ex) {
                        }

                    } catch (java.lang.OutOfMemoryError e) {
                        showOutOfMemoryDialog();
                    } catch (NullPointerException ex) {
                        Toast.makeText(PrirafenActivity.this, "Unable to handle this image", Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case PICK_PAINTING:
                if (resultCode == RESULT_OK) {
                    // The current work is saved to the recovery file before the chosen painting
                    // replaces it on the canvas.
                    Bundle bundle = data.getExtras();
                    try {
                        //save recover file first.
                        paintingStorage.save("recovery");
                    } catch (Exception ex) {
                    }
                    // new painting
                    painting.setBackground(null);
                    painting.resetCanvases();
                    paintingStorage.load(painting, bundle.getString("file_name"));

                    paintView.invalidate();
                    backgroundColor = painting.backgroundColor;

                    savePreferences();
                }
            // The picked-painting case has no break and falls into default, which only breaks.
            default:
                break;
        }

    }

    @Override
    public void onClick(final View view) {
        // Menu icons are identified by the shared id 10000, and their Integer tag is the tool
        // passed on.
        if (view.getId() == 10000) {
            onPaintToolSelected(((Integer) view.getTag()).intValue());
        } else if (view.getId() == R.id.menu_turnon) {
            this.toggleMenu();
        } else {
            // The thumbtack button leaves whatever mode is active, shows the tool menu again and
            // returns to drawing. It logs an error when drawing was already active.
            if (view.getId() == R.id.icon_thumbtack) {
                thumbtackMenuBar.setVisibility(View.GONE);
                if (mode == MODE_DRAW)
                    Log.e(logTag, "!!!game in darwing mode already");
                menuBarContainer.setVisibility(View.VISIBLE);
                mode = MODE_DRAW;

                paintView.paintSurface(null);

            } else if (view.getId() == R.id.icon_zoom_original) {
                thumbtackMenuBar.setVisibility(View.GONE);
                menuBarContainer.setVisibility(View.VISIBLE);

                if (mode == MODE_DRAW)
                    Log.e(logTag, "!!!game in darwing mode already");
                mode = MODE_DRAW;

                paintView.resetMatrix();
                paintView.paintSurface(null);
            } else if (view.getId() == R.id.playback_fastbackward) {
                // Slower replay. For example, 3 becomes 2, while 1 stays at 1.
                int len = painting.pointsPerFrame;
                // Replay speed stays between 1 and maxPoints. The text shows it as "x" plus
                // pointsPerFrame.
                if (len > 1)
                    painting.pointsPerFrame = len - 1;

                updateSpeedText();
            } else if (view.getId() == R.id.playback_fastforward) {
                // Faster replay increments first and then clamps. At maxPoints 10, a value of 10
                // goes to 11 and is set back to 10.
                int len = ++painting.pointsPerFrame;
                if (len > painting.maxPoints)
                    painting.pointsPerFrame = painting.maxPoints;

                updateSpeedText();
            } else if (view.getId() == R.id.playback_pause) {
                // Pause only applies to a playing replay (state 1).
                if (painting.playState == 1)
                    painting.playState = 2;
            } else if (view.getId() == R.id.playback_play) {
                DrawingCanvas replay = painting;
                SurfaceHolder holder = paintView.surfaceHolder;
                {
                    int old = replay.playState;
                    // playState is the replay state: 1 plays, 2 pauses, 4 stops. A new
                    // worker thread is started only when the old state was neither 1 nor 2. A
                    // pause resumes on the thread that is already running.
                    if ( old != 1) {
                        replay.playState = 1;
                        // start a new replay thread unless resuming from pause
                        if ( old != 2) {
                            // The replay draws straight onto the view's surface holder from its
                            // own thread.
                            replay.workerThread = new Thread( new MovieReplay( replay, holder));
                            replay.workerThread.start();
                        }
                    }
                }
            } else if (view.getId() == R.id.playback_stop) {
                stopPlayback();
            }
        } // end if
    }

    /**
     * Back button handler. It opens the exit dialog rather than finishing directly.
     */
    public void onClickBackwardButton(View v) {
        showExitDialog();
    }

    /**
     * A dialog that cannot be cancelled. Download is handled by code 3 and Cancel by code 2.
     */
    public final void showProDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("PaintJoy Pro");

        builder.setMessage(
                "\nFree version with Ads:\n\n"
                        + "You may click Ads to hide Ads bar and get bigger canvas.\n"
                        + "\n\n--------------------------------------\n\n"
                        + "Paid version in Google Market:\n\n"
                        + "PaintJoy Pro is avaibale in Google Market now. This paid version features:\n"
                        + "1. Ads-free. It is more kid friendly and you get bigger canvas.\n"
                        + "2. Six more pattern brushes\n"
                        + "3. Save both painting and drawing progress to SD card. You can enjoy the movie of all your drawings at any time you want.\n"
                        + "4. Continue draw with your old drawings. You can work on same painting day by day.\n"
                        + "5. Build-in gallery to select all your paintings.\n"
                        + "\n--------------------------------------\n\n"
                        + "Flickr group to share your drawing:"
                        + "\ngroup: PaintJoy Debut\n"
                        + "http://www.flickr.com/groups/paintjoy/"
                        + "\n\n"
                        + "\nContact me for your comments, suggestion, bug report. \n"
                        + "\tcontact@mail.example"
        ).setCancelable(false)
                .setPositiveButton("Download", new PaintingDialogListener(this, 3))
                .setNegativeButton("Cancel", new PaintingDialogListener(this, 2));
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Acts only for a non-empty painting and at most once per 5000 ms. It writes a snapshot to a
     * fixed file in the share directory, overwriting the previous one, logs an analytics event,
     * and opens the system share chooser with a FileProvider URI.
     */
    public final void shareImage() {
        boolean shouldSave = false;

        if (!painting.isEmpty()
                && (System.currentTimeMillis() - lastShareTime) > 5000) {
            shouldSave = true;
            // lastShareTime is updated only when a share is accepted, so rejected taps do not
            // extend the wait.
            lastShareTime = System.currentTimeMillis();
        }

        if (!shouldSave)
            return;

        // step 1. save a snapshot of the painting to a temp file
        File tmpFile = null;

        final Bitmap snapshot = painting.renderSnapshot();
        DrawingStorage storage = paintingStorage;
        if (snapshot != null) {
            try {
                storage.progressDialog = ProgressDialog.show(storage.activity, "", "Saving. Please wait...", true);
            } catch (Exception e) {
            }
            // Format 1 writes JPEG at quality 95. Every other value writes lossless PNG. The
            // progress dialog is closed in finally either way.
            if (shareFormat == 1) {
                File file = new File(storage.shareDirectory + "kids_doodle.jpg");
                try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                    snapshot.compress(Bitmap.CompressFormat.JPEG, 95, stream);
                    stream.flush();
                    tmpFile = file;
                } catch (FileNotFoundException e) {
                    Toast.makeText(storage.activity, "Fail to save image for share. Please check SD card.", Toast.LENGTH_SHORT)
                            .show();
                    Log.e("ImageManager", "kids_doodle not found");
                } catch (Exception e) {
                    Log.e("ImageManager", "kids_doodle io error");
                } finally {
                    storage.dismissProgress();
                }
            } else {
                File file = new File(storage.shareDirectory + "kids_doodle.png");
                try (BufferedOutputStream stream = new BufferedOutputStream(new FileOutputStream(file))) {
                    snapshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    stream.flush();
                    tmpFile = file;
                } catch (FileNotFoundException e) {
                    Toast.makeText(storage.activity, "Fail to save image for share. Please check SD card.", Toast.LENGTH_SHORT)
                            .show();
                } catch (Exception e) {
                } finally {
                    storage.dismissProgress();
                }
            }
        }

        try {
            Bundle bundle = new Bundle();
            bundle.putString("image", shareFormat == 1 ? "jpg" : "png");
            analytics.logEvent(bundle, "drawing_prirafen_share");

            // The authority is the package name plus ".provider". When no file was written,
            // tmpFile is null, the exception lands in the catch, and no chooser is shown.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", tmpFile);
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);

            share.setType(shareFormat == 1 ? "image/jpeg" : "image/png");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The receiving app gets read access to this URI only.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "Share Painting"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the replay speed. For example, 3 points per frame shows "x3".
     */
    public final void updateSpeedText()
    {
        String text = "x" + painting.pointsPerFrame;
        movieSpeedText.setText(text);
        movieSpeedText.setVisibility(View.VISIBLE);
    }

    /**
     * Tear-down order matters here. The ad view is removed, the replay thread is stopped, and then
     * the canvas's stroke lists, undo entries and bitmaps are released. After that the storage and
     * handler go, and the play count is written last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        {
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);

            SharedPreferences.Editor editor = preferences.edit();

            menuIconGrid = null;

            if (adView != null) {
                ((RelativeLayout) this.findViewById(R.id.ad_bar)).removeView(adView);
                adView.a();
                adView = null;
            }

            // A replay that still plays or pauses is stopped first, so its thread ends before the
            // bitmaps below are recycled.
            stopPlayback();

            if (painting != null) {
                try {
                    Log.i( "Painting", "deini");

                    painting.strokes.clear();
                    painting.strokes = null;

                    painting.currentStroke = null;

                    painting.recentStrokes.clear();
                    painting.recentStrokes = null;

                    // Each undo entry drops its strokes and snapshot before the stack is cleared.
                    for (int i = 0; i < painting.undoStack.size(); i++) {
                        UndoEntry e = (UndoEntry) painting.undoStack.get(i);
                        e.strokes.clear();
                        e.snapshot = null;
                        e.strokes = null;
                        e.stroke = null;
                    }
                    painting.undoStack.clear();
                    painting.clearRedoStack();


                    painting.brushTextures.release();
                    painting.brushTextures = null;
                    // Each bitmap is recycled only when it is present and not already recycled, so
                    // a second pass cannot recycle twice.
                    if( painting.backgroundBitmap != null &&
                            !painting.backgroundBitmap.isRecycled()) {
                        painting.backgroundBitmap.recycle();
                        painting.backgroundBitmap = null;
                    }


                    painting.context = null;

                    painting.baseCanvas = null;
                    if( painting.baseBitmap != null
                            && !painting.baseBitmap.isRecycled()) {
                        painting.baseBitmap.recycle();
                        painting.baseBitmap = null;
                    }

                    painting.tempCanvas = null;
                    if( painting.tempBitmap != null
                            && !painting.tempBitmap.isRecycled()) {
                        painting.tempBitmap.recycle();
                        painting.tempBitmap = null;
                    }

                    if( painting.finalBitmap != null
                            && !painting.finalBitmap.isRecycled()) {
                        painting.finalBitmap.recycle();
                        painting.finalBitmap = null;
                    }
                    painting.finalCanvas = null;

                    if( painting.overlayBitmap != null
                            && !painting.overlayBitmap.isRecycled()) {
                        painting.overlayBitmap.recycle();
                        painting.overlayBitmap = null;
                    }
                    painting.overlayCanvas = null;

                    if (painting.strokeBitmap != null
                            && !painting.strokeBitmap.isRecycled()) {
                        painting.strokeBitmap.recycle();
                        painting.strokeBitmap = null;
                    }
                    painting.strokeCanvas = null;

                    painting.strokePaint = null;

                    painting.brush = null;
                    painting.workerThread = null;
                    painting.primaryPen = null;
                    painting.secondaryPen = null;
                    painting.smoother.curvePoints = null;
                    painting.smoother = null;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                painting = null;
            }

            paintingStorage.release();
            paintingStorage = null;

            menuBarContainer = null;
            thumbtackMenuBar = null;
            playbackMenuBar = null;

            adHelper = null;


            // Pending replay progress and done messages are removed before the handler reference
            // is dropped.
            handler.removeMessages(PaintingHandler.REPLAY_PROGRESS);
            handler.removeMessages(PaintingHandler.REPLAY_DONE);
            handler = null;

            editor.putInt("play_number", this.playNumber);
            editor.commit();
        }
        System.gc();

    }

    @Override
    public void onPause() {
        // Preferences are saved on every pause, and the pending menu-hide task is cancelled so it
        // cannot run while paused.
        super.onPause();
        Log.i(logTag, "onPause - store preference");
        savePreferences();
        handler.removeCallbacks(hideMenuRunnable);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 1, each requested permission is logged next to its grant result, index
        // by index.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity",
                        "\u7533\u8bf7\u7684\u6743\u9650\u4e3a\uff1a" + permissions[i] + ",\u7533\u8bf7\u7ed3\u679c\uff1a"
                        + grantResults[i]);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(logTag, "onResume - restore preference");

        {
            // setting parameters for DrawingCanvas
            KidooPrirafen kidj = ((KidooPrirafen) this);
            // Mode 0 is MODE_PRIVATE, so this reads the same preference file that the other
            // methods write.
            SharedPreferences settings = kidj.getPreferences(0);

            // retrieve preference
            kidj.backgroundColor = settings.getInt("background-color", Color.BLACK);

            kidj.brushStyle = settings.getInt("brush-style", 130);
            kidj.brushColor = settings.getInt("brush-color", Color.RED);

            kidj.brushSize = settings.getFloat("brush-size", 8);

            kidj.brushMode = settings.getInt("brush-mode", 6);
            kidj.brushPressure = settings.getInt("brush-alpha", 255);
            kidj.brushPressure = settings.getInt("brush-pressure", 65);
            kidj.brushFlow = settings.getInt("brush-flow", 65);

            DrawingCanvas painting = kidj.painting;
            painting.backgroundColor = kidj.backgroundColor;
            painting.brushStyle = kidj.brushStyle;
            // the eraser paints with the background color
            if (kidj.brushStyle != 112)
                painting.defaultColor = kidj.brushColor;
            else
                painting.defaultColor = kidj.backgroundColor;
            painting.defaultWidth = kidj.brushSize;
            painting.brushMode = kidj.brushMode;
            painting.defaultAlpha = kidj.brushPressure;
            // Brush flow caps the canvas alpha.
            painting.maxAlpha = kidj.brushFlow;
            //set for dragging smoothness
            painting.stepSize = 1;
            // With "shake-to-clear" on, the accelerometer listener is registered at normal rate.
            // Otherwise it is unregistered, which also covers a setting that has just been turned
            // off.
            kidj.shakeToClear = settings.getBoolean("shake-to-clear", false);
            if (kidj.shakeToClear)
                kidj.shakeSensor.sensorManager.registerListener(
                        kidj.shakeSensor.listener,
                        kidj.shakeSensor.accelerometer,
                        SensorManager.SENSOR_DELAY_NORMAL);
            else
                kidj.shakeSensor.sensorManager.unregisterListener(
                        kidj.shakeSensor.listener,
                        kidj.shakeSensor.accelerometer);
        }

        // Copies the stored pixels onto the overlay layer again, as writeSnapshot does for that
        // layer.
        if (this.painting != null) {
            try {
                Paint p = new Paint();
                p.setXfermode(this.painting.srcMode);
                //show loaded drawing in overlay canvas.
                if (this.painting.overlayCanvas != null) {
                    this.painting.overlayCanvas.drawBitmap(this.painting.baseBitmap, 0, 0, p);
                }
            } catch (Exception e) {

            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        // The key "sesstion-time" must stay spelled the same here and in onStop, or the total
        // restarts at 0.
        startTime = System.currentTimeMillis();
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        totalSessionTime = pref.getLong("sesstion-time", 0);
        Log.i(logTag, "onStart:game duration " + totalSessionTime);
    }

    @Override
    public final void onStop() {
        super.onStop();
        long now = System.currentTimeMillis();
        // Adds the time since onStart. For example, a start at 1000 and a stop at 61000 adds 60000
        // ms. apply writes the value asynchronously, and AdManager gets the same total.
        totalSessionTime += (now - startTime);

        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("sesstion-time", totalSessionTime);
        editor.apply();
        AdManager.sessionTime = totalSessionTime;

        Log.i(logTag, "onStop:game duration " + totalSessionTime);
    }

    /**
     * Offers White and Black. The listener receives the same items array so it can map the chosen
     * index.
     */
    public final void showBackgroundColorDialog()
    {
        final CharSequence[] items = { "White", "Black" };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Pick Background Color");
        builder.setItems(items, new DialogChoiceListener(this, items));
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * A dialog that cannot be cancelled, shown after an out-of-memory error. OK is handled by code
     * 9.
     */
    public final void showOutOfMemoryDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Sorry!").setMessage("Ops, game has to quit as system free memory is not enough. Please try to close a few app to free some memory, then try again.").setCancelable(false)
                .setNegativeButton("OK", new PaintingDialogListener(this, 9));

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Only the framework's state is saved. The painting itself is not written into the bundle.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}

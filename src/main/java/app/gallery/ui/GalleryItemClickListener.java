/*
 * Handles taps for three screens, chosen by mode: the gallery's menu bar, the gallery's full-size
 * image strip, and the thumbnail grid. Grid taps either open KidooGalleryActivity at the tapped
 * painting or open the store page of a featured app. Image taps toggle the gallery chrome, or open
 * a promoted app when the poster slot is selected. Menu taps act on the painting selected in the
 * strip: delete goes through a confirmation dialog handled by DeleteDialogListener, and edit,
 * replay and share act at once. Every gallery action reads and writes the activity's shared
 * paintIndex, posterIndex and offsetEnabled fields. A strip position passes through adjustPosition
 * before it is used to index paints.
 */
package app.gallery.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.core.content.FileProvider;

import com.daltalor.studio.gallery.KidooGalleryActivity;
import com.daltalor.studio.gallery.KidooThumbnailActivity;
import com.daltalor.studio.kidsdoojoy.R;
import com.daltalor.studio.kidsdoojoy.AppSettings;
import app.lanvitec.PromotedApp;

import drawing.LabeledBitmap;

import app.saving.DrawingStorage;

import java.io.File;

import app.lanvitec.LanviTecUtil;

/**
 * One instance is registered per view, and its mode fixes which branch of onItemClick runs.
 */
public final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    // 0: gallery menu, 1: gallery image, anything else: thumbnail grid
    public final int mode;
    /**
     * The activity is cast to the type its mode expects, so it must be a KidooThumbnailActivity in
     * the grid mode and a KidooGalleryActivity in modes 0 and 1.
     */
    public final Activity activity;

    public GalleryItemClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (this.mode) {
            default:
                // In the grid, the positions below paints.size() are paintings, and the tiles
                // after them are featured apps.
                KidooThumbnailActivity thumbnailActivity = (KidooThumbnailActivity) this.activity;
                if (position < thumbnailActivity.paints.size()) {
                    Intent intent = new Intent();
                    intent.setClass(this.activity, KidooGalleryActivity.class);
                    // Paintings come first in the grid, so the grid position serves directly as
                    // the painting index handed to the gallery.
                    intent.putExtra("paint_index", position);
                    this.activity.startActivity(intent);
                    break;
                }
                LanviTecUtil cpUtil = new LanviTecUtil();
                // The tile index is position minus the painting count; with 3 paintings, a tap at
                // position 4 reads FEATURED_IDS[1].
                String appName = cpUtil.getAppName(KidooThumbnailActivity.FEATURED_IDS[position - thumbnailActivity.paints.size()]);
                Bundle eventParams = new Bundle();
                eventParams.putString("app", appName);
                thumbnailActivity.analytics.logEvent(eventParams, "ads_thumbgallery_myapp");
                cpUtil.openAppStore(thumbnailActivity, KidooThumbnailActivity.FEATURED_IDS[position - thumbnailActivity.paints.size()]);
                break;
            case 1:
                KidooGalleryActivity galleryActivity = (KidooGalleryActivity) this.activity;
                // The selected item of the strip is the one being viewed, not necessarily the
                // tapped position.
                int displayIdx = galleryActivity.gallery.getSelectedItemPosition();
                // With no selected item in the strip the tap is ignored.
                if (displayIdx != AdapterView.INVALID_POSITION) {
                    // When the offset is on, the slot at posterIndex holds a promo rather than a
                    // painting, so a tap there opens an app instead of toggling the chrome.
                    if (galleryActivity.offsetEnabled && displayIdx == galleryActivity.posterIndex) {
                        // The chrome is hidden before the store is opened, so the gallery comes
                        // back without the menu bar.
                        galleryActivity.setChromeVisible(false);
                        PromotedApp[] promotedApps = new PromotedApp[]{
                                new PromotedApp(100, "kids_doodle", "com.example.studio.kidsdoojoy", R.drawable.app_kidsdoodle, 0),
                                new PromotedApp(101, "paint_joy", "com.example.studio.doodleworld", R.drawable.app_paint_joy, 0),
                                new PromotedApp(103, "kaleido_lite", "com.example.studio.kaleidomagic", R.drawable.app_kaleido, R.drawable.kaleidomagic_poster),
                                new PromotedApp(106, "coloring_princess", "com.example.colorbook.princess", R.drawable.app_coloring_princess, 0),
                                new PromotedApp(114, "coloring_zoo", "com.example.colorbook.zoo", R.drawable.app_zoo, 0),
                                new PromotedApp(123, "coloring_pets", "com.example.colorbook.pets", R.drawable.app_coloring_pets, 0),
                                new PromotedApp(109, "coloring_1", "com.example.colorbook.s1", R.drawable.app_cobo3, 0),
                                new PromotedApp(111, "kaleidoo", "com.example.studio.kaleidoo", R.drawable.app_kaleidoo, R.drawable.kaleidoo_native_poster),
                                new PromotedApp(118, "coloring_xmas", "com.example.colorbook.xmas2", R.drawable.app_xmas_doodle, 0)
                        };
                        PromotedApp[] listedApps = new PromotedApp[0];
                        // With cross-promotion off the list is empty, so posterAppName stays null and
                        // the event is logged with a null app.
                        if (LanviTecUtil.enabled) {
                            listedApps = promotedApps;
                        }
                        String posterAppName = null;
                        // The app name for the event is found by matching AppSettings.posterAppId
                        // against the ids in the list; for example, id 103 gives "kaleido_lite".
                        int posterAppId = AppSettings.posterAppId;
                        for (PromotedApp app : listedApps) {
                            if (app.id == posterAppId) {
                                posterAppName = app.name;
                                break;
                            }
                        }
                        eventParams = new Bundle();
                        eventParams.putString("app", posterAppName);
                        galleryActivity.analytics.logEvent(eventParams, "ads_gallery_myapp");
                        try {
                            cpUtil = new LanviTecUtil();
                            // The store is opened for the activity's own posterAppId, and any
                            // exception is swallowed, so a failed open leaves the gallery with the
                            // chrome hidden and nothing more.
                            cpUtil.openAppStore(galleryActivity, galleryActivity.posterAppId);
                            break;
                        } catch (Exception e) {
                            break;
                        }
                    }
                    // Each tap on a painting toggles the menu bar and chrome.
                    boolean chromeShown = galleryActivity.menuBar.getVisibility() == View.VISIBLE;
                    galleryActivity.setChromeVisible(!chromeShown);
                    break;
                }
                break;
            case 0:
                KidooGalleryActivity paintActivity = (KidooGalleryActivity) this.activity;
                // The menu adapter's items are drawable resource ids, and the id of the tapped
                // icon picks the action below.
                int iconId = (Integer) paintActivity.menuAdapter.getItem(position);
                int selectedPosition = paintActivity.gallery.getSelectedItemPosition();
                if (selectedPosition != AdapterView.INVALID_POSITION) {
                    boolean isHiddenSlot;
                    // The poster slot holds no painting, so every menu action is ignored while it
                    // is selected.
                    if (paintActivity.offsetEnabled && selectedPosition == paintActivity.posterIndex) {
                        isHiddenSlot = true;
                    } else {
                        isHiddenSlot = false;
                    }
                    if (!isHiddenSlot) {
                        // paintIndex keeps the strip position rather than the list index;
                        // DeleteDialogListener converts it with adjustPosition when deleting.
                        paintActivity.paintIndex = selectedPosition;
                        if (iconId == R.drawable.gallery_delete) {
                            // The Yes button gets a mode 1 listener, which deletes the painting
                            // and reselects, and the No button a mode 0 listener, which only
                            // cancels.
                            AlertDialog.Builder deleteDialog = new AlertDialog.Builder(paintActivity);
                            deleteDialog.setTitle(R.string.gallery_delete_title);
                            deleteDialog.setMessage(R.string.gallery_delete_msg).setCancelable(true)
                                    .setPositiveButton(R.string.gallery_delete_yes, new DeleteDialogListener(paintActivity, 1))
                                    .setNegativeButton(R.string.gallery_delete_no, new DeleteDialogListener(paintActivity, 0));
                            AlertDialog alert = deleteDialog.create();
                            alert.show();
                            break;
                        } else if (iconId == R.drawable.gallery_edit) {
                            // Edit and replay open the same painting and differ only in the
                            // boolean passed to openPaint.
                            paintActivity.openPaint(paintActivity.adjustPosition(selectedPosition), true);
                            break;
                        } else if (iconId == R.drawable.gallery_replay) {
                            paintActivity.openPaint(paintActivity.adjustPosition(selectedPosition), false);
                            break;
                        } else if (iconId == R.drawable.paint_icon_share) {
                            position = paintActivity.adjustPosition(selectedPosition);
                            // Sharing is throttled to once per 3000 ms; lastTapTime is updated
                            // only when a share goes ahead, so taps within that window do nothing.
                            if (System.currentTimeMillis() - paintActivity.lastTapTime >= 3000) {
                                paintActivity.lastTapTime = System.currentTimeMillis();
                                DrawingStorage paintLoader = paintActivity.paintLoader;
                                StringBuilder pathBuilder = new StringBuilder();
                                // The label is appended straight after directory, so directory
                                // must already end with a separator.
                                pathBuilder.append(paintLoader.directory).append(((LabeledBitmap) paintActivity.paints.get(position)).label).append(".png");
                                File newFile = new File(pathBuilder.toString());
                                eventParams = new Bundle();
                                eventParams.putString("image", "png");
                                paintActivity.analytics.logEvent(eventParams, "drawing_gallery_share");
                                try {
                                    // The authority is the package name plus ".provider", which
                                    // must match the FileProvider authority for getUriForFile to
                                    // succeed.
                                    Uri photoURI = FileProvider.getUriForFile(paintActivity, paintActivity.getApplicationContext().getPackageName() + ".provider", newFile);
                                    Intent share = new Intent();
                                    share.setAction("android.intent.action.SEND");
                                    share.setType("image/png");
                                    share.putExtra("android.intent.extra.STREAM", photoURI);
                                    // Lets the receiving app read the content URI.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The chooser lets the user pick the receiving app each time
                                    // rather than a default.
                                    paintActivity.startActivity(Intent.createChooser(share, "Share Painting"));
                                    break;
                                } catch (Exception e) {
                                    // Any failure to build or send the share intent is only
                                    // logged, and the tap otherwise has no effect.
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
        }
    }
}

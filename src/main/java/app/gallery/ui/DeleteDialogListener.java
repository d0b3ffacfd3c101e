package app.gallery.ui;

import android.content.DialogInterface;

import com.daltalor.studio.gallery.KidooGalleryActivity;

import drawing.LabeledBitmap;

/**
 * Buttons of the delete confirmation. mode 0 cancels, and any other value deletes the painting at
 * the gallery's paintIndex.
 */
public final class DeleteDialogListener implements DialogInterface.OnClickListener {
    // 0: cancel, anything else: delete the selected painting
    public final int mode;
    public final KidooGalleryActivity gallery;

    public DeleteDialogListener(KidooGalleryActivity gallery, int mode) {
        this.mode = mode;
        this.gallery = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (mode) {
            case 0:
                dialog.cancel();
                break;
            default:
                KidooGalleryActivity paintActivity = this.gallery;
                int pos = paintActivity.adjustPosition(paintActivity.paintIndex);
                // The label must be read from paints before the entry is removed.
                paintActivity.paintLoader.deleteDrawing(((LabeledBitmap) paintActivity.paints.get(pos)).label);
                paintActivity.paints.remove(pos);
                int newPosition = paintActivity.paintIndex;
                // A hidden slot after the deleted one moves down by one, so it stays beside the
                // same painting.
                if (paintActivity.offsetEnabled && paintActivity.posterIndex > newPosition) {
                    paintActivity.posterIndex--;
                }
                // The painting that followed now stands at newPosition, or just past the poster.
                if (paintActivity.offsetEnabled && newPosition == paintActivity.posterIndex) {
                    newPosition++;
                }
                // Deleting the last painting moves the selection back onto the new last one, before
                // the poster when that stands last. The strip holds the poster slot too, so it is
                // counted.
                int last = paintActivity.paints.size() + (paintActivity.offsetEnabled ? 1 : 0) - 1;
                if (newPosition > last) {
                    newPosition = (paintActivity.offsetEnabled && last == paintActivity.posterIndex && last > 0) ? last - 1 : last;
                }
                paintActivity.paintIndex = newPosition;
                // Setting the adapter again makes the strip rebuild from the shortened list.
                paintActivity.gallery.setAdapter(paintActivity.galleryAdapter);
                paintActivity.gallery.setSelection(paintActivity.paintIndex);
                paintActivity.updateTitle();
                dialog.dismiss();
                break;
        }
    }
}

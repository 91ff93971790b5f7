/*
 * Lets the player choose the eight pictures, shown in a grid of four columns. Tapping a slot
 * starts a content pick, using the slot number as the request code. onActivityResult copies the
 * chosen content into the app's files directory, stores the copy's path and the picked uri through
 * PrefHandler, and redraws. showSlots reads the stored paths back, loads each one with Picasso and
 * clears any slot without one. The bundled-pictures button calls PrefHandler.clearPrefs and
 * redraws the same way. PrefHandler gets its context first in onCreate, before any read or write.
 */
package com.dorravia.mars.premium.NBackPICTURElight;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The player picks the 8 pictures of the game. Each slot's picture is copied into the app's files
 * and its path stored as "<slot>imagepath", the picked uri as "<slot>original_Imagepath". The game
 * shows them only once all 8 paths are stored.
 */
public class ImageChooserActivity extends ActionBarActivity {

    private static final int NBR_SLOTS = 8;
    private static final int NBR_COLUMNS = 4;
    private static final int SLOT_MARGIN = 8;
    /**
     * One view per slot, indexed by slot number; showSlots fills them by the same index.
     */
    private ImageView[] slots = new ImageView[NBR_SLOTS];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_chooser);
        // Must run before the showSlots call at the end of onCreate, which reads through
        // PrefHandler.
        PrefHandler.setSharedPreferences(getApplicationContext());
        GridLayout grid = (GridLayout) findViewById(R.id.gridImages);
        // Four slots and their margins fit across the screen, whatever its width.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // On a 1080-pixel-wide screen: 1080 / 4 - 16 = 254 pixels a side, and 254 plus the two
        // 8-pixel margins gives back 270, a quarter of the width. Integer division drops any
        // leftover pixels.
        int slotSize = size.x / NBR_COLUMNS - 2 * SLOT_MARGIN;
        for (int i = 0; i < NBR_SLOTS; i++) {
            // A final copy of the loop index for the listener to capture, so each listener keeps
            // its own slot.
            final int slot = i;
            slots[i] = new ImageView(this);
            slots[i].setBackgroundResource(R.drawable.border);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = slotSize;
            params.height = slotSize;
            params.setMargins(SLOT_MARGIN, SLOT_MARGIN, SLOT_MARGIN, SLOT_MARGIN);
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot number is the request code, so the result lands in that slot.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, slot);
                }
            });
            grid.addView(slots[i], params);
        }
        Button bundled = (Button) findViewById(R.id.btn_default_pictures);
        bundled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefHandler.clearPrefs();
                // Redraws at once so the slots match what is stored after the clear.
                showSlots();
            }
        });
        showSlots();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick stores nothing and the slot keeps its picture.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // The copy is named after the slot, so picking slot 3 again rewrites the same file
        // "3image".
        File file = new File(getFilesDir(), requestCode + "image");
        try {
            // If the copy fails, neither key is written and the slot keeps whatever it showed
            // before.
            copy(uri, file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Both keys are written only after the copy succeeded.
        PrefHandler.writePrefs(requestCode + "imagepath", file.getAbsolutePath());
        PrefHandler.writePrefs(requestCode + "original_Imagepath", uri.toString());
        showSlots();
    }

    /**
     * Streams the picked content into the file in 8 KB chunks. openInputStream can return null,
     * which becomes an IOException so the caller treats it like any failed read. The nested
     * finally blocks close the output before the input, and still close the input if opening the
     * output throws.
     */
    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private void showSlots() {
        // Needs at least NBR_SLOTS entries; a null entry means that slot has no picture.
        String[] paths = PrefHandler.readAllImagePath();
        for (int i = 0; i < NBR_SLOTS; i++) {
            if (paths[i] != null) {
                // fit() scales to the slot's laid-out size, and centerInside keeps the whole
                // picture visible.
                Picasso.with(this).load(new File(paths[i])).fit().centerInside().into(slots[i]);
            } else {
                // Cancelling first stops a load still pending for this slot from putting a picture
                // back after it is cleared.
                Picasso.with(this).cancelRequest(slots[i]);
                slots[i].setImageDrawable(null);
            }
        }
    }
}

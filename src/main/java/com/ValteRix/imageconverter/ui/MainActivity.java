package com.ValteRix.imageconverter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.ValteRix.imageconverter.R;

/**
 * The main menu that the splash and permission screens open: one button for each screen of the
 * app, the several-image screen once per "type" (convert, resize, scaller).
 */
public class MainActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        opens(R.id.convert_one, ImageAttachment.class, null);
        opens(R.id.resize_one, ImageResizerAttachment.class, null);
        opens(R.id.compress_one, ImageCompresserAttachment.class, null);
        // The same screen opens three ways, told apart only by the "type" extra it reads.
        opens(R.id.convert_many, MultipleImageAttachment.class, "convert");
        opens(R.id.resize_many, MultipleImageAttachment.class, "resize");
        opens(R.id.compress_many, MultipleImageAttachment.class, "scaller");
        opens(R.id.converted_files, ViewAllConverted.class, null);
        opens(R.id.subscribe, Subscribe.class, null);
    }

    /** Makes the button with the given id start the screen, with the "type" extra when one is given. */
    public void opens(int buttonId, final Class<?> screen, final String type) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses MainActivity.this because this, inside the listener, is the listener.
                Intent intent = new Intent(MainActivity.this, screen);
                // Single-image screens pass null and get no "type" extra at all.
                if (type != null) {
                    intent.putExtra("type", type);
                }
                startActivity(intent);
            }
        });
    }
}

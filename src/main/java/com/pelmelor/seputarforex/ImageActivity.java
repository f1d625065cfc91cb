/*
 * Shows a single image from the address in the intent's "link_img" extra, using one ImageView as
 * the whole content view.
 */
package com.pelmelor.seputarforex;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

//shows the chart image that MainActivity hands on as "link_img"
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        // Picasso loads asynchronously, so the view stays empty until the download finishes.
        Picasso.get().load(getIntent().getStringExtra("link_img")).into(image);
    }
}

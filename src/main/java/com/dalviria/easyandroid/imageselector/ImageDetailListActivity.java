package com.dalviria.easyandroid.imageselector;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalviria.easyandroid.helper.image.ImageLoader;

/**
 * Shows the picture whose URL or path comes in the extra "image", fitted to the screen.
 */
public class ImageDetailListActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        ImageLoader.with(this).load(getIntent().getStringExtra("image")).into(imageView);
    }
}

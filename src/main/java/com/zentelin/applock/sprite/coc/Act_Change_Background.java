/*
 * Lets the user pick an app background from a horizontal gallery and preview it in an image view.
 * When the button is pressed, the chosen gallery position is stored under "bg" in the "MyPref"
 * preferences. Positions 0 to 8 map to the bundled drawables in mImageIds, and position 9 previews
 * the system wallpaper, which onCreate reads once into the static wallpaperDrawable. Only the
 * index is saved, so whatever reads "bg" must map it back using the same order.
 */
package com.zentelin.applock.sprite.coc;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

public class Act_Change_Background extends Activity {
	ImageView selectedImage;
	/**
	 * Static so that other code can reuse the wallpaper image; it holds whatever the wallpaper was
	 * when this screen was created.
	 */
	public static Drawable wallpaperDrawable;
	WallpaperManager wallpaperManager;
	/**
	 * The last gallery position clicked. It stays 0 (the first drawable) if the user saves without
	 * choosing anything.
	 */
	int selectedBackground=0;
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changebackgroung);
		wallpaperManager = WallpaperManager.getInstance(this);
		wallpaperDrawable = wallpaperManager.getDrawable();

		selectedImage = findViewById(R.id.imageView1);
		Gallery gallery = findViewById(R.id.gallery1);
		gallery.setSpacing(1);
		gallery.setAdapter(new GalleryImageAdapter(this));

		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> parent,
					View v, int position, long id) {
				

				// position 9 is the current system wallpaper
				if (position == 9) {
					selectedImage.setBackgroundDrawable(wallpaperDrawable);
				} else {
					// Positions 0 to 8 index mImageIds directly, so position 3 shows background3.
					selectedImage.setBackgroundResource(mImageIds[position]);
				}
				selectedBackground=position;
			}
		});
		Button btnwall=findViewById(R.id.btnwall);
		btnwall.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pref= getSharedPreferences("MyPref", MODE_PRIVATE); 
				editor = pref.edit();
				// The position is saved as text, so choosing the wallpaper stores "9".
				editor.putString("bg", selectedBackground +"");
				
				editor.commit();
				Toast.makeText(Act_Change_Background.this, "set app Background", Toast.LENGTH_LONG).show();
				
			}
		});

	}

	

	/**
	 * Order matters, because the saved "bg" value is an index into this array, and gallery
	 * position 9 is kept for the wallpaper.
	 */
	private Integer[] mImageIds = { R.drawable.bg,R.drawable.background1, R.drawable.background2,
			R.drawable.background3, R.drawable.background4, R.drawable.background5,
			R.drawable.background6, R.drawable.background7,
			R.drawable.background8
			};

	
}

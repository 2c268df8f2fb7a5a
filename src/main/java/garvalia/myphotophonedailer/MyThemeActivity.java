/*
 * Theme editor for the dialer: each choice is applied at once to static views of DialerActivity
 * and saved through SharedPrefApi, so nothing is left to commit later. onCreate first lists the
 * asset folders "bg" and "fonts" into path lists, and only then does setdialog wire the views,
 * because the font grid and the background dialog read those lists. A background comes from an
 * asset image picked in a dialog, which reports back through onimageclick, from a gallery image
 * passed to CropActivity, or from a color. Button tint, fill style, text color, font and
 * background opacity are set here too, and most of these choices close the screen when done.
 */
package garvalia.myphotophonedailer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.FrameClick;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;
import garvalia.myphotophonedailer.act.DialerActivity;
import garvalia.myphotophonedailer.adapter.BGAdapter;
import garvalia.myphotophonedailer.adapter.FontListAdapter;

public class MyThemeActivity extends AppCompatActivity implements FrameClick {
    ImageView defaultbg, gallerybg, colorbg, colorbutton;
    Context context;
    LinearLayout listbg, totalbgview;
    private ImageView colortext;
    private GridView gvFontList;
    private ArrayList<String> fontList;
    private ArrayList<String> imagelist;
    /**
     * Built anew each time the default-background button is tapped; onimageclick dismisses it, so
     * that callback needs this dialog to exist already.
     */
    private Dialog dialog;
    RecyclerView bglist;
    /**
     * Static handoff slot: onActivityResult decodes the picked gallery image into it and
     * CropActivity reads it in its own onCreate.
     */
    public static Bitmap gallerybitmap;
    boolean isdefault = false;
    private ImageView done;
    private Switch switchforfill;
    LinearLayout seeklay;
    SeekBar seek;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_theme);
        context = this;
        // These two calls must run before setdialog, which hands fontList to the font grid and
        // later passes imagelist to the background adapter.
        fillframedata("bg");
        listFonts("fonts");
        setdialog();
    }

    public void setdialog() {
        done = findViewById(R.id.done);

        defaultbg = findViewById(R.id.defaultbg);
        gallerybg = findViewById(R.id.gallerybg);
        colorbg = findViewById(R.id.colorbg);
        colorbutton = findViewById(R.id.colorbutton);
        listbg = findViewById(R.id.listbg);
        totalbgview = findViewById(R.id.totalbgview);
        gvFontList = findViewById(R.id.gvFontList);
        colortext = findViewById(R.id.colortext);
        seeklay = findViewById(R.id.seeklay);
        switchforfill = findViewById(R.id.switchforfill);
        seek = findViewById(R.id.seek);
        // Restoring the saved state happens before the listeners are attached below, so setting it
        // here neither repaints the keys nor writes the values back.
        switchforfill.setChecked(SharedPrefApi.getfillbutton());
        // The stored value is an alpha from 0 to 1, scaled back to progress units; for example 0.5
        // gives 127.5, which the cast cuts to 127.
        seek.setProgress((int) (SharedPrefApi.getseekbar() * 255));
        gvFontList.setAdapter(new FontListAdapter(fontList, this));
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the screen; every choice has already been applied and saved as it
                // was made.
                finish();
            }
        });

        defaultbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(MyThemeActivity.this);
                dialog.setContentView(R.layout.aaa);
                dialog.show();
                bglist = dialog.findViewById(R.id.bglist);
                // Three-column vertical grid. The adapter gets this activity as its FrameClick, so
                // a tap on a thumbnail comes back to onimageclick with that item's index in
                // imagelist.
                bglist.setLayoutManager(new GridLayoutManager(MyThemeActivity.this, 3, RecyclerView.VERTICAL, false));
                bglist.setItemAnimator(new DefaultItemAnimator());
                bglist.setAdapter(new BGAdapter(MyThemeActivity.this, imagelist, MyThemeActivity.this));

            }
        });

        gvFontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setfont(position);
            }
        });

        gallerybg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });

        switchforfill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked picks the filled round shape, unchecked the outline one. Both are tinted
                // with the saved button color, and the same wrapped drawable object is set as the
                // background of all twelve keys.
                if (isChecked) {
                    Drawable simpleShape = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_roundfill));
                    DrawableCompat.setTint(simpleShape, SharedPrefApi.getButtoncolor());
                    DialerActivity.one.setBackground(simpleShape);
                    DialerActivity.two.setBackground(simpleShape);
                    DialerActivity.three.setBackground(simpleShape);
                    DialerActivity.four.setBackground(simpleShape);
                    DialerActivity.five.setBackground(simpleShape);
                    DialerActivity.six.setBackground(simpleShape);
                    DialerActivity.seven.setBackground(simpleShape);
                    DialerActivity.eight.setBackground(simpleShape);
                    DialerActivity.nine.setBackground(simpleShape);
                    DialerActivity.star.setBackground(simpleShape);
                    DialerActivity.zero.setBackground(simpleShape);
                    DialerActivity.hash.setBackground(simpleShape);
                    // Saving the flag lets setcolorbutton later keep this shape when only the
                    // color changes.
                    SharedPrefApi.setfillbutton(true);
                } else {
                    Drawable simpleShape = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_round));
                    DrawableCompat.setTint(simpleShape, SharedPrefApi.getButtoncolor());
                    DialerActivity.one.setBackground(simpleShape);
                    DialerActivity.two.setBackground(simpleShape);
                    DialerActivity.three.setBackground(simpleShape);
                    DialerActivity.four.setBackground(simpleShape);
                    DialerActivity.five.setBackground(simpleShape);
                    DialerActivity.six.setBackground(simpleShape);
                    DialerActivity.seven.setBackground(simpleShape);
                    DialerActivity.eight.setBackground(simpleShape);
                    DialerActivity.nine.setBackground(simpleShape);
                    DialerActivity.star.setBackground(simpleShape);
                    DialerActivity.zero.setBackground(simpleShape);
                    DialerActivity.hash.setBackground(simpleShape);
                    SharedPrefApi.setfillbutton(false);
                }
            }
        });
        colorbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerforbg();
            }
        });
        colorbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerforbutton();

            }
        });
        colortext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorPickerfortext();
            }
        });
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float alpha = (float) progress / 255;
                DialerActivity.mainlay.setAlpha(alpha);
                SharedPrefApi.setseekbar(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * The index must match the font grid's order, which is fontList's order. A Typeface is loaded
     * from the asset path for each of the twelve key labels and the number field, and the index is
     * then saved so the choice can be found again.
     */
    public void setfont(int i) {
        DialerActivity.txtone.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txttwo.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtthree.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtfour.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtfive.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtsix.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtseven.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txteight.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtnine.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtstar.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txtzero.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.txthash.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        DialerActivity.editnum.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(i)));
        SharedPrefApi.setfontposition(i);
    }

    private void listFonts(String folder) {
        fontList = new ArrayList<>();
        try {
            String[] frames = getResources().getAssets().list(folder);

            if (frames != null) {
                for (int i = 0; i < frames.length; i++) {
                    fontList.add(folder + "/" + frames[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fillframedata(String folder) {
        imagelist = new ArrayList<>();
        try {
            String[] frames = getResources().getAssets().list(folder);

            if (frames != null) {
                for (int i = 0; i < frames.length; i++) {
                    imagelist.add(folder + "/" + frames[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick does nothing. Otherwise the full-size image is decoded, handed to
        // CropActivity through gallerybitmap, and this screen closes.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {
                if (data != null) {
                    try {
                        // Decodes the picked image at full size from the returned content Uri; a
                        // failure shows a short toast and keeps this screen open.
                        gallerybitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        // The decoded bitmap is not passed in the intent; CropActivity picks it up
                        // from the static gallerybitmap field.
                        startActivity(new Intent(this, CropActivity.class));
                        finish();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onimageclick(int position) {
        // Closes the grid first, so it is gone even if reading the asset below fails.
        dialog.dismiss();
        InputStream ims = null;
        try {
            // The position indexes imagelist, which holds the same paths, in the same order, that
            // the grid was built from.
            ims = getAssets().open(imagelist.get(position));

            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            DialerActivity.mainlay.setImageBitmap(bitmap);
            // The image is saved as a Base64 string so it can be restored later; the screen then
            // closes.
            SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(bitmap));
            finish();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the OK button applies a color. The live-selection callback is empty, so moving around
     * the wheel previews nothing, and Cancel also closes the whole screen. The builder calls in
     * this method match the other two pickers; only the OK action differs.
     */
    public void colorPickerforbg() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(getResources().getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // The color is set as the background of mainlay, and then the view is
                        // rendered to a bitmap and saved the same way as an image background.
                        // Whatever image mainlay still shows is drawn over the color and ends up
                        // in the snapshot too.
                        DialerActivity.mainlay.setBackgroundColor(selectedColor);
                        SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(getbitmap(DialerActivity.mainlay)));
                        finish();

                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .build()
                .show();
    }

    public void colorPickerforbutton() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(getResources().getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {

                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Applies and saves the tint for all twelve keys before the screen closes.
                        setcolorbutton(selectedColor);
                        finish();

                    }
                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .build()
                .show();
    }

    public void colorPickerfortext() {
        ColorPickerDialogBuilder
                .with(this)
                .setTitle("Choose color")
                .initialColor(getResources().getColor(R.color.white))
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                    }
                })
                .setPositiveButton("ok", new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        // Applies and saves the color for the key labels and the number field
                        // before the screen closes.
                        settextcolor(selectedColor);
                        finish();
                    }
                })

                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .build()
                .show();

    }

    /**
     * The color is saved before the shape is chosen. The shape follows the saved fill flag, filled
     * if it is true and outline if not, and writing that same flag back leaves it unchanged. The
     * one tinted drawable object is then shared by all twelve key backgrounds.
     */
    public void setcolorbutton(int color) {
        SharedPrefApi.setButtoncolor(color);
        Drawable simpleShape;
        if (SharedPrefApi.getfillbutton()) {
            simpleShape = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_roundfill));
            DrawableCompat.setTint(simpleShape, color);
            SharedPrefApi.setfillbutton(true);
        } else {
            simpleShape = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_round));
            DrawableCompat.setTint(simpleShape, color);
            SharedPrefApi.setfillbutton(false);
        }
        DialerActivity.one.setBackground(simpleShape);
        DialerActivity.two.setBackground(simpleShape);
        DialerActivity.three.setBackground(simpleShape);
        DialerActivity.four.setBackground(simpleShape);
        DialerActivity.five.setBackground(simpleShape);
        DialerActivity.six.setBackground(simpleShape);
        DialerActivity.seven.setBackground(simpleShape);
        DialerActivity.eight.setBackground(simpleShape);
        DialerActivity.nine.setBackground(simpleShape);
        DialerActivity.star.setBackground(simpleShape);
        DialerActivity.zero.setBackground(simpleShape);
        DialerActivity.hash.setBackground(simpleShape);

    }

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. It returns null when both
     * width and height are 0, as before the view has been laid out.
     */
    public Bitmap getbitmap(View view) {
        Bitmap image;
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            return null;
        }
        image = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(image);
        view.draw(c);
        return image;
    }

    /**
     * Colors the twelve key labels and the number field, then saves the color so the same look can
     * be applied again later.
     */
    public void settextcolor(int color) {
        DialerActivity.txtone.setTextColor(color);
        DialerActivity.txttwo.setTextColor(color);
        DialerActivity.txtthree.setTextColor(color);
        DialerActivity.txtfour.setTextColor(color);
        DialerActivity.txtfive.setTextColor(color);
        DialerActivity.txtsix.setTextColor(color);
        DialerActivity.txtseven.setTextColor(color);
        DialerActivity.txteight.setTextColor(color);
        DialerActivity.txtnine.setTextColor(color);
        DialerActivity.txtstar.setTextColor(color);
        DialerActivity.txtzero.setTextColor(color);
        DialerActivity.txthash.setTextColor(color);
        DialerActivity.editnum.setTextColor(color);
        SharedPrefApi.settextcolor(color);
    }

    /**
     * Reads every phone row from the contacts provider, sorted by its primary sort key, with the
     * columns in this order: name 0, photo Uri 1, number 2, photo id 3. Each row becomes a Contact
     * marked as not a favourite. Rows with an empty number are skipped, and the rest are appended
     * to the shared Constant.contact_array without clearing it first. The whole list is then saved
     * to shared preferences.
     */
    public void readcontacts() {
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID}, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        // An empty result makes moveToFirst false, so nothing is added, but the cursor is still
        // closed and the current list is still saved.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String number = cursor.getString(2);
                String image_uri = cursor.getString(1);
                long phid = cursor.getLong(3);
                Contact c = new Contact();
                c.setName(name);
                c.setNumber(number);
                c.setImageUri(image_uri);
                c.setphotoid(phid);
                c.setfav(false);
                if (!number.isEmpty())
                    Constant.contact_array.add(c);
            } while (cursor.moveToNext());
        }
        cursor.close();
        SharedPrefApi.save_User_To_Shared_Prefs(this, Constant.contact_array);

    }
}

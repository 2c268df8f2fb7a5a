/*
 * Runs a customizable phone dialpad: key presses build a number that is shown and dialed, while a
 * settings dialog restyles the pad and stores each choice through SharedPrefApi. The twelve keys,
 * the backspace and the dial button all send clicks to one onClick switch. A key press appends a
 * symbol to numlist, optionally plays a DTMF tone or speaks the key's name, and calls
 * refreshnumlist to rebuild num and the display. init binds views, loads the asset lists of
 * backgrounds and fonts, and reapplies the stored image, alpha, button color, text color and font,
 * while setdialog edits the same settings live. Background images come from the gallery through
 * onActivityResult or from the bundled list through the FrameClick callback, and are stored as
 * Base64 strings.
 */
package garvalia.myphotophonedailer.act;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import garvalia.myphotophonedailer.MyThemeActivity;
import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Constant;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.FrameClick;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;
import garvalia.myphotophonedailer.adapter.BGAdapter;
import garvalia.myphotophonedailer.adapter.FontListAdapter;

/**
 * Acts as the click listener for every key and toolbar icon, and as the FrameClick receiver that
 * BGAdapter calls when a bundled background is tapped.
 */
public class DialerActivity extends AppCompatActivity implements View.OnClickListener, FrameClick {

    private FrameLayout mMainlay;
    private ImageView mSettingAction, mThemeAction, mContactAction;
    ImageView backspace;
    /**
     * Static, so the number display can be reached without an instance; refreshnumlist writes num
     * into it after each change.
     */
    public static TextView editnum;
    private ArrayList<String> fontList;
    private ArrayList<String> imagelist;
    private GridView gvFontList;
    /**
     * Key containers; the fill switch and setcolorbutton give the twelve digit and symbol keys one
     * shared tinted drawable.
     */
    public static LinearLayout one, two, three, four, five, six, seven, eight, nine, star, zero, hash, dialbutton;
    public static ImageView mainlay;
    /**
     * Labels inside the keys; setfont and settextcolor restyle all twelve together with editnum.
     */
    public static TextView
            txtone,
            txttwo,
            txtthree,
            txtfour,
            txtfive,
            txtsix,
            txtseven,
            txteight,
            txtnine,
            txtstar,
            txtzero,
            txthash;
    Handler handler = new Handler();
    /**
     * True while the bundled-background list in the settings dialog is shown; setdialog resets it
     * for each new dialog.
     */
    boolean isdefault = false;
    /**
     * The dialed string, rebuilt from numlist; empty means nothing has been typed, which the dial
     * button checks before calling.
     */
    String num = "";
    /**
     * One entry per key press, so backspace removes exactly one symbol.
     */
    ArrayList<String> numlist = new ArrayList<>();
    private Switch switchforfill;
    private ImageView colortext;
    private ImageView done;
    ImageView defaultbg;
    ImageView gallerybg;
    RecyclerView bglist;
    LinearLayout listbg;
    ImageView colorbg;
    ImageView colorbutton;
    LinearLayout seeklay;
    LinearLayout totalbgview;
    SeekBar seek;
    /**
     * Created at the end of init and released in onDestroy.
     */
    ToneGenerator mToneGenerator;
    public TextToSpeech textToSpeech;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialer);
        // The fullscreen flag hides the status bar while this screen is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        init();
        // Language and rate are set only after the engine reports a non-error status; a rate of 2
        // speaks at twice normal speed, so each key word ends quickly.
        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    textToSpeech.setSpeechRate(2);
                }
            }
        });
        backspace.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press clears the whole number; returning false leaves the press unconsumed,
                // and any click that follows finds numlist empty and does nothing.
                numlist.clear();
                refreshnumlist();
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The speech engine's binding and the native tone generator live as long as this screen.
        textToSpeech.shutdown();
        mToneGenerator.release();
        super.onDestroy();
    }

    /**
     * Must run after setContentView, since every lookup uses that layout; it also reads back the
     * stored settings that setdialog and the color pickers write.
     */
    private void init() {
        mainlay = findViewById(R.id.mainlay);

        // On first run only, phone contacts are copied into the shared list and saved, then the
        // flag is cleared so later starts skip the query.
        if (SharedPrefApi.getisfirst(DialerActivity.this)) {
            readcontacts();
            SharedPrefApi.setisfirst(DialerActivity.this, false);
        }
        mSettingAction = findViewById(R.id.action_setting);
        mSettingAction.setOnClickListener(this);

        mThemeAction = findViewById(R.id.action_theme);
        mThemeAction.setOnClickListener(this);

        mContactAction = findViewById(R.id.action_contact);
        mContactAction.setOnClickListener(this);

        backspace = findViewById(R.id.backspace);
        backspace.setOnClickListener(this);

        editnum = findViewById(R.id.editnum);

        one = findViewById(R.id.one);
        one.setOnClickListener(this);

        two = findViewById(R.id.two);
        two.setOnClickListener(this);

        three = findViewById(R.id.three);
        three.setOnClickListener(this);

        four = findViewById(R.id.four);
        four.setOnClickListener(this);

        five = findViewById(R.id.five);
        five.setOnClickListener(this);

        six = findViewById(R.id.six);
        six.setOnClickListener(this);

        seven = findViewById(R.id.seven);
        seven.setOnClickListener(this);

        eight = findViewById(R.id.eight);
        eight.setOnClickListener(this);

        nine = findViewById(R.id.nine);
        nine.setOnClickListener(this);

        star = findViewById(R.id.star);
        star.setOnClickListener(this);

        zero = findViewById(R.id.zero);
        zero.setOnClickListener(this);

        hash = findViewById(R.id.hash);
        hash.setOnClickListener(this);

        dialbutton = findViewById(R.id.dialbutton);
        dialbutton.setOnClickListener(this);


        txtone = findViewById(R.id.txtone);
        txttwo = findViewById(R.id.txttwo);
        txtthree = findViewById(R.id.txtthree);
        txtfour = findViewById(R.id.txtfour);
        txtfive = findViewById(R.id.txtfive);
        txtsix = findViewById(R.id.txtsix);
        txtseven = findViewById(R.id.txtseven);
        txteight = findViewById(R.id.txteight);
        txtnine = findViewById(R.id.txtnine);
        txtstar = findViewById(R.id.txtstar);
        txtzero = findViewById(R.id.txtzero);
        txthash = findViewById(R.id.txthash);

        // Both asset lists must be filled before setfont below, which indexes fontList.
        fillframedata("bg");
        listFonts("fonts");

        // The flag is read after the first-run block above, so this check sees whatever that block
        // stored.
        if (!SharedPrefApi.getisfirst(DialerActivity.this)) {
            // When decoding yields null, the layout keeps the image it was inflated with.
            if (comman.decodeBase64(SharedPrefApi.getDialpadPhoto()) != null) {
                mainlay.setImageBitmap(comman.decodeBase64(SharedPrefApi.getDialpadPhoto()));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setcolorbutton(SharedPrefApi.getButtoncolor());
            }
            // Zero is treated as never set, so a stored alpha of exactly 0 is not reapplied.
            if (SharedPrefApi.getseekbar() != 0) {
                mainlay.setAlpha(SharedPrefApi.getseekbar());
            }
            settextcolor(SharedPrefApi.gettextcolor());
            setfont(SharedPrefApi.getfontposition());
        }
        AudioManager mgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_RING);
        // Tone volume follows the ringer setting, scaled onto ToneGenerator's 0 to 100 range; for
        // example, a ring volume of 5 gives 70. The tones themselves play on the music stream.
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, streamVolume * 14);

    }


    @Override
    public void onClick(View v) {

        // Every digit and symbol case follows one pattern: if sound is on, either speak the key's
        // word or play its DTMF tone, then append the symbol and refresh the display.
        switch (v.getId()) {
            case R.id.action_setting:
                startActivity(new Intent(DialerActivity.this, SettingActivity.class));
                break;
            case R.id.action_theme:
                startActivity(new Intent(DialerActivity.this, MyThemeActivity.class));
                break;
            case R.id.action_contact:
                startActivity(new Intent(DialerActivity.this, MainActivity.class));
                break;
            case R.id.one:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        // QUEUE_FLUSH drops any word still being spoken, so fast typing voices the
                        // newest key rather than a backlog.
                        textToSpeech.speak("one", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        // Stopping first cuts off a tone still playing from the previous press
                        // before the new 100 ms tone starts.
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
                    }
                }
                numlist.add("1");
                refreshnumlist();
                break;
            case R.id.two:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("two", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_2, 100);
                    }
                }
                numlist.add("2");
                refreshnumlist();
                break;
            case R.id.three:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("three", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_3, 100);
                    }
                }
                numlist.add("3");
                refreshnumlist();
                break;
            case R.id.four:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("four", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_4, 100);
                    }
                }
                numlist.add("4");
                refreshnumlist();
                break;
            case R.id.five:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("five", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_5, 100);
                    }
                }
                numlist.add("5");
                refreshnumlist();
                break;
            case R.id.six:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("six", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_6, 100);
                    }
                }
                numlist.add("6");
                refreshnumlist();
                break;
            case R.id.seven:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("seven", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_7, 100);
                    }
                }
                numlist.add("7");
                refreshnumlist();
                break;

            case R.id.eight:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("eight", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_8, 100);
                    }
                }
                numlist.add("8");
                refreshnumlist();
                break;
            case R.id.nine:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("nine", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_9, 100);
                    }
                }
                numlist.add("9");
                refreshnumlist();
                break;
            case R.id.star:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("star", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        // Star and hash use ToneGenerator's dedicated star and pound DTMF tones.
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
                    }
                }
                numlist.add("*");
                refreshnumlist();
                break;
            case R.id.zero:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("zero", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 100);
                    }
                }
                numlist.add("0");
                refreshnumlist();
                break;
            case R.id.hash:
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("hash", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_P, 100);
                    }
                }
                numlist.add("#");
                refreshnumlist();
                break;
            case R.id.backspace:
                // Guarded so that backspace on an empty number does nothing, instead of removing
                // index -1.
                if (numlist.size() != 0) {
                    numlist.remove(numlist.size() - 1);
                    refreshnumlist();
                }
                break;
            case R.id.dialbutton:
                // Dialing needs CALL_PHONE because ACTION_CALL places the call directly rather
                // than opening the system dialer.
                if (ActivityCompat.checkSelfPermission(DialerActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    if (num.equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter number First", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent in = new Intent(Intent.ACTION_CALL);
                        // Uri.fromParts encodes the number, so a symbol such as # reaches the call
                        // intent as part of the number rather than being read as a URI fragment.
                        in.setData(Uri.fromParts("tel", num, null));
                        startActivity(in);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(DialerActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 10);
                    }
                }
                break;
        }
    }

    /**
     * Joins the symbols in press order; for example, presses 5, 5 and * give "55*". It is called
     * after every change to numlist, so num and the display match.
     */
    public void refreshnumlist() {
        StringBuilder builder = new StringBuilder();
        for (String str : numlist) {
            builder.append(str);
        }
        num = builder.toString();
        editnum.setText(num);
    }

    /**
     * Builds a fresh settings dialog on each call and rebinds the dialog fields to its views, so
     * those fields refer only to the most recently built dialog.
     */
    public void setdialog() {
        final Dialog dialog = new Dialog(DialerActivity.this);
        dialog.setContentView(R.layout.activity_theme11);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Each new dialog starts with its background list hidden.
        isdefault = false;
        done = dialog.findViewById(R.id.done);
        defaultbg = dialog.findViewById(R.id.defaultbg);
        gallerybg = dialog.findViewById(R.id.gallerybg);
        colorbg = dialog.findViewById(R.id.colorbg);
        colorbutton = dialog.findViewById(R.id.colorbutton);
        listbg = dialog.findViewById(R.id.listbg);
        totalbgview = dialog.findViewById(R.id.totalbgview);
        gvFontList = dialog.findViewById(R.id.gvFontList);
        bglist = dialog.findViewById(R.id.bglist);
        colortext = dialog.findViewById(R.id.colortext);
        seeklay = dialog.findViewById(R.id.seeklay);
        switchforfill = dialog.findViewById(R.id.switchforfill);
        seek = dialog.findViewById(R.id.seek);

        // Initial values are set before their listeners are attached, so opening the dialog
        // neither rewrites the stored settings nor restyles the keys.
        switchforfill.setChecked(SharedPrefApi.getfillbutton());
        // The stored alpha (0 to 1) is scaled by 255 for the bar; for example, 0.5 gives 127 after
        // truncation.
        seek.setProgress(((int) (SharedPrefApi.getseekbar() * 255)));

        gvFontList.setAdapter(new FontListAdapter(fontList, DialerActivity.this));

        bglist.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        bglist.setItemAnimator(new DefaultItemAnimator());
        // The adapter calls back into onimageclick with the tapped position in imagelist.
        bglist.setAdapter(new BGAdapter(DialerActivity.this, imagelist, this));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done only closes the dialog; each setting was already applied and stored when it
                // changed.
                dialog.cancel();
            }
        });

        // toggles the list of bundled backgrounds
        defaultbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isdefault) {
                    listbg.setVisibility(View.VISIBLE);
                    isdefault = !isdefault;
                } else {
                    listbg.setVisibility(View.GONE);
                    isdefault = !isdefault;

                }
            }
        });

        gvFontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions match fontList order because the adapter is built from that list.
                setfont(position);
            }
        });

        gallerybg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is the value onActivityResult checks for the picked image.
                startActivityForResult(intent, 1);
            }
        });

        switchforfill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // One tinted drawable instance is shared by all twelve keys, tinted with the
                    // stored button color. The fill choice is saved for setcolorbutton and the
                    // next dialog.
                    Drawable newerBG = getResources().getDrawable(R.drawable.ic_roundfill);
                    newerBG = DrawableCompat.wrap(newerBG);
                    DrawableCompat.setTint(newerBG, SharedPrefApi.getButtoncolor());
                    one.setBackground(newerBG);
                    two.setBackground(newerBG);
                    three.setBackground(newerBG);
                    four.setBackground(newerBG);
                    five.setBackground(newerBG);
                    six.setBackground(newerBG);
                    seven.setBackground(newerBG);
                    eight.setBackground(newerBG);
                    nine.setBackground(newerBG);
                    star.setBackground(newerBG);
                    zero.setBackground(newerBG);
                    hash.setBackground(newerBG);
                    SharedPrefApi.setfillbutton(true);
                } else {
                    // Outline variant, with the same sharing and tint as the filled branch.
                    Drawable newerBG = getResources().getDrawable(R.drawable.ic_round);
                    newerBG = DrawableCompat.wrap(newerBG);
                    DrawableCompat.setTint(newerBG, SharedPrefApi.getButtoncolor());
                    one.setBackground(newerBG);
                    two.setBackground(newerBG);
                    three.setBackground(newerBG);
                    four.setBackground(newerBG);
                    five.setBackground(newerBG);
                    six.setBackground(newerBG);
                    seven.setBackground(newerBG);
                    eight.setBackground(newerBG);
                    nine.setBackground(newerBG);
                    star.setBackground(newerBG);
                    zero.setBackground(newerBG);
                    hash.setBackground(newerBG);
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
                // Maps progress back to an alpha; for example, 204 gives 0.8. Every step of a drag
                // is applied and stored at once.
                float alpha = progress / 255.0f;
                mainlay.setAlpha(alpha);
                SharedPrefApi.setseekbar(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        dialog.show();
    }

    public void setfont(int pos) {
        // createFromAsset takes an asset path such as fonts/name, as built by listFonts; a
        // position outside fontList throws.
        Typeface tf = Typeface.createFromAsset(getAssets(), fontList.get(pos));
        txtone.setTypeface(tf);
        txttwo.setTypeface(tf);
        txtthree.setTypeface(tf);
        txtfour.setTypeface(tf);
        txtfive.setTypeface(tf);
        txtsix.setTypeface(tf);
        txtseven.setTypeface(tf);
        txteight.setTypeface(tf);
        txtnine.setTypeface(tf);
        txtstar.setTypeface(tf);
        txtzero.setTypeface(tf);
        txthash.setTypeface(tf);
        editnum.setTypeface(tf);
        // Saves the index, not the file name, so a stored position means the same font only while
        // the fonts folder lists the same files in the same order.
        SharedPrefApi.setfontposition(pos);
    }

    /**
     * Collects asset paths relative to the asset root by prefixing the folder name. An empty or
     * unreadable folder leaves the list empty, and a read error is only logged.
     */
    private void listFonts(String path) {
        if (fontList == null) {
            fontList = new ArrayList<String>();

        } else {
            fontList.clear();
        }

        try {
            String[] list = getResources().getAssets().list(path);
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    fontList.add(path + "/" + list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same listing as listFonts, for the bundled backgrounds that BGAdapter shows and onimageclick
     * opens by position.
     */
    private void fillframedata(String path) {
        if (imagelist == null) {
            imagelist = new ArrayList<String>();
        } else {
            imagelist.clear();
        }

        try {
            String[] list = getResources().getAssets().list(path);
            if (list != null) {
                for (int i = 0; i < list.length; ++i) {
                    imagelist.add(path + "/" + list[i]);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick with request code 1 and returned data changes the background; a
        // cancelled pick leaves everything as it was.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == 1) {
                if (data != null) {
                    try {
                        // Loads the picked image at full size, shows it and stores it
                        // Base64-encoded so init can restore it; a read failure shows a toast and
                        // keeps the old image.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                        mainlay.setImageBitmap(bitmap);
                        SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(bitmap));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(DialerActivity.this, "Failed!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onimageclick(int position) {

        try {
            // Opens the asset path that fillframedata listed at that position, decodes it, and
            // stores it the same way as a gallery pick.
            InputStream ims = getAssets().open(String.valueOf(imagelist.get(position)));
            Bitmap bitmap = BitmapFactory.decodeStream(ims);
            ims.close();
            mainlay.setImageBitmap(bitmap);
            SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(bitmap));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the ok button applies a color; the selection listener is empty, so moving the wheel
     * previews nothing.
     */
    public void colorPickerforbg() {

        ColorPickerDialogBuilder
                .with(DialerActivity.this)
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
                        // The color goes behind the current image, and the whole view is then
                        // captured with getbitmap so the stored photo matches what is shown.
                        mainlay.setBackgroundColor(selectedColor);
                        SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(getbitmap(mainlay)));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();


    }

    /**
     * Same dialog setup as colorPickerforbg, but ok hands the color to setcolorbutton.
     */
    public void colorPickerforbutton() {
        ColorPickerDialogBuilder
                .with(DialerActivity.this)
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
                        setcolorbutton(selectedColor);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Same dialog again, with ok passing the color to settextcolor, which also stores it.
     */
    public void colorPickerfortext() {
        ColorPickerDialogBuilder
                .with(DialerActivity.this)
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
                        settextcolor(selectedColor);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


    /**
     * Stores the color first, then tints the outline or filled key drawable chosen by the stored
     * fill flag, which is written back unchanged. All twelve keys share the resulting drawable
     * instance.
     */
    public void setcolorbutton(int selectedColor) {
        Drawable newerBG;
        SharedPrefApi.setButtoncolor(selectedColor);
        if (SharedPrefApi.getfillbutton()) {
            newerBG = getResources().getDrawable(R.drawable.ic_roundfill);
            newerBG = DrawableCompat.wrap(newerBG);
            DrawableCompat.setTint(newerBG, selectedColor);
            SharedPrefApi.setfillbutton(true);
        } else {
            newerBG = getResources().getDrawable(R.drawable.ic_round);
            newerBG = DrawableCompat.wrap(newerBG);
            DrawableCompat.setTint(newerBG, selectedColor);
            SharedPrefApi.setfillbutton(false);
        }
        one.setBackground(newerBG);
        two.setBackground(newerBG);
        three.setBackground(newerBG);
        four.setBackground(newerBG);
        five.setBackground(newerBG);
        six.setBackground(newerBG);
        seven.setBackground(newerBG);
        eight.setBackground(newerBG);
        nine.setBackground(newerBG);
        star.setBackground(newerBG);
        zero.setBackground(newerBG);
        hash.setBackground(newerBG);
    }

    /**
     * Renders the view, background and image included, into a new bitmap of its current size.
     * ARGB_8888 uses four bytes per pixel, so a 1080 by 1920 view takes about 8.3 MB before
     * encoding.
     */
    public Bitmap getbitmap(View view) {


        // Returns null for a view that has no size yet, such as before layout.
        if (view.getWidth() == 0 && view.getHeight() == 0) {
            return null;
        } else {

            //Define a bitmap with the same size as the view
            Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            // draw the view on the canvas
            view.draw(canvas);
            //return the bitmap
            return returnedBitmap;
        }
    }

    /**
     * Applies one color to the twelve key labels and the number display, then stores it so init
     * can restore it.
     */
    public void settextcolor(int selectedColor) {
        txtone.setTextColor(selectedColor);
        txttwo.setTextColor(selectedColor);
        txtthree.setTextColor(selectedColor);
        txtfour.setTextColor(selectedColor);
        txtfive.setTextColor(selectedColor);
        txtsix.setTextColor(selectedColor);
        txtseven.setTextColor(selectedColor);
        txteight.setTextColor(selectedColor);
        txtnine.setTextColor(selectedColor);
        txtstar.setTextColor(selectedColor);
        txtzero.setTextColor(selectedColor);
        txthash.setTextColor(selectedColor);
        editnum.setTextColor(selectedColor);
        SharedPrefApi.settextcolor(selectedColor);
    }

    /**
     * Copies every phone-number row into the shared Constant.contact_array, appending to whatever
     * it already holds, and then saves that list.
     */
    public void readcontacts() {
        Contact contact;

        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        // The projection order fixes the column indices read below: 0 name, 1 photo URI, 2 number,
        // 3 photo ID. Rows come sorted by the primary sort key, and a contact with several numbers
        // gives one entry per number.
        Cursor cursor = getContentResolver().query(uri,
                new String[]{ContactsContract.Data.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.PHOTO_ID,},
                null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        // An empty result skips the loop, and the unchanged list is still saved.
        if (cursor.moveToFirst()) {
            do {
                String name = cursor.getString(0);
                String number = cursor.getString(2);
                String ImageUri = cursor.getString(1);
                long photoid = cursor.getLong(3);
                contact = new Contact();
                contact.setName(name);
                contact.setNumber(number);
                contact.setImageUri(ImageUri);
                contact.setphotoid(photoid);
                // New entries start out as non-favorites.
                contact.setfav(false);

                // Rows whose number string is empty are skipped.
                if (!number.isEmpty()) {
                    Constant.contact_array.add(contact);
                }

            } while (cursor.moveToNext());
        }
        // Closed before saving, because every row has already been copied out.
        cursor.close();


        SharedPrefApi.save_User_To_Shared_Prefs(DialerActivity.this, Constant.contact_array);
    }

}

/*
 * Shows a dial pad as a draggable overlay window added straight to the WindowManager, rather than
 * as the activity's own content, so it floats above other apps. onCreate inflates the pad, wires
 * every control in init and restores saved styling from SharedPrefApi, then attaches the window, a
 * text-to-speech engine and a drag handler. Each key press optionally speaks the key or plays a
 * DTMF tone, appends one entry to numlist, and refreshnumlist rebuilds num and the display from
 * it. Dial places an ACTION_CALL for num, or asks for CALL_PHONE first. Close and back remove the
 * overlay before finishing, and onDestroy frees the speech engine and tone generator that init and
 * onCreate made.
 */
package garvalia.myphotophonedailer.act;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;

public class FloatDialogActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    public View mFloatingWidget;
    public WindowManager mWindowManager;
    /**
     * Key containers; each digit key, star, hash and the dial key route their clicks to this
     * activity's onClick.
     */
    LinearLayout seven, eight, five, six, four, three, nine, one, two, star, zero, hash, dialbutton;
    FrameLayout mainview, mainlay;
    TextView txteight, txtfive, txtfour, txthash, txtnine, txtone, txtsix, txtseven, txtthree, txtzero, txttwo, txtstar;
    TextView editnum;
    ImageView close, backspace;
    public TextToSpeech textToSpeech;
    ToneGenerator mToneGenerator;
    private ArrayList<String> fontList;
    private int baseLayoutPosition = 0;
    private int windowType;
    private boolean isClosing = false;
    /**
     * Set on the first move in each direction of a swipe on mainview and cleared on release, so
     * ACTION_UP knows which reset to apply.
     */
    private boolean isScrollingDown = false;
    private boolean isScrollingUp = false;
    /**
     * Concatenation of numlist, rebuilt by refreshnumlist after every change; dial reads this, not
     * the TextView.
     */
    String num = "";
    /**
     * One string per key press, so backspace removes exactly the last key and a long press clears
     * them all.
     */
    ArrayList<String> numlist = new ArrayList<>();
    /**
     * Raw screen Y of the last applied touch on mainview; every move measures its delta from it.
     */
    private int previousFingerPosition = 0;
    private int defaultViewHeight;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        LayoutInflater inflater = LayoutInflater.from(this);

        // A null parent means the inflated root carries no layout params; the WindowManager params
        // below give it size and position instead.
        mFloatingWidget = inflater.inflate(R.layout.floatdialer, null);
        init(mFloatingWidget);

        // From API 26 apps may only add overlay windows of TYPE_APPLICATION_OVERLAY, so older
        // TYPE_PHONE is used only below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        } else {

            windowType = WindowManager.LayoutParams.TYPE_PHONE;

        }


        // WRAP_CONTENT sizes the window to the pad, FLAG_NOT_FOCUSABLE keeps key input with
        // whatever window is behind, and TRANSLUCENT lets the pad's alpha show through.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        //Specify the view position
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.x = 0;
        // With CENTER gravity, x and y are offsets from the screen centre, so the pad starts
        // centred and 100 px lower.
        layoutParams.y = 100;

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The overlay lives in its own window, outside the activity's layout, so it must be
        // removed by hand before the activity ends.
        mWindowManager.addView(mFloatingWidget, layoutParams);

        textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Only a successful init sets the language and a speech rate of 2, twice the
                // normal pace; on ERROR, speak calls are left to the engine.
                if (status != TextToSpeech.ERROR) {
                    textToSpeech.setLanguage(Locale.UK);
                    textToSpeech.setSpeechRate(2);
                }
            }
        });


        backspace.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                // Returning false lets the normal click also fire on release; by then numlist is
                // empty, so the backspace branch in onClick does nothing.
                numlist.clear();
                refreshnumlist();
                return false;
            }
        });


        // Drags the whole overlay window; the start position is captured on ACTION_DOWN because
        // each move is applied relative to it, not to the last move.
        mFloatingWidget.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = layoutParams.x;
                        initialY = layoutParams.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        //Calculate the X and Y coordinates of the view.
                        layoutParams.x = initialX + (int) (event.getRawX() - initialTouchX);
                        // The new position is the start position plus the finger's total raw
                        // travel: start x 0, finger down at 300 and now at 350 gives x = 50.
                        layoutParams.y = initialY + (int) (event.getRawY() - initialTouchY);
                        //Update the layout with new X & Y coordinate
                        mWindowManager.updateViewLayout(mFloatingWidget, layoutParams);
                        // Returning true for down, move and up consumes the gesture so the move
                        // events keep arriving at this listener.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // The speech engine's binding and the native tone generator live as long as this pad.
        textToSpeech.shutdown();
        // mToneGenerator is created at the end of init, so it exists by the time the activity is
        // destroyed.
        mToneGenerator.release();
        super.onDestroy();
    }


    /**
     * Finds every view, sets this activity as click listener and mainview's touch listener, then
     * applies saved styling; it must run before onCreate uses backspace, and before any key press
     * needs the tone generator.
     */
    private void init(View v) {

        mainview = v.findViewById(R.id.mainview);
        mainview.setOnTouchListener(this);

        close = v.findViewById(R.id.close);
        close.setOnClickListener(this);

        mainlay = v.findViewById(R.id.mainlay);


        backspace = v.findViewById(R.id.backspace);
        backspace.setOnClickListener(this);


        editnum = v.findViewById(R.id.editnum);


        one = v.findViewById(R.id.one);
        one.setOnClickListener(this);

        two = v.findViewById(R.id.two);
        two.setOnClickListener(this);

        three = v.findViewById(R.id.three);
        three.setOnClickListener(this);

        four = v.findViewById(R.id.four);

        four.setOnClickListener(this);

        five = v.findViewById(R.id.five);

        five.setOnClickListener(this);

        six = v.findViewById(R.id.six);

        six.setOnClickListener(this);

        seven = v.findViewById(R.id.seven);

        seven.setOnClickListener(this);

        eight = v.findViewById(R.id.eight);

        eight.setOnClickListener(this);

        nine = v.findViewById(R.id.nine);

        nine.setOnClickListener(this);

        star = v.findViewById(R.id.star);

        star.setOnClickListener(this);

        zero = v.findViewById(R.id.zero);

        zero.setOnClickListener(this);

        hash = v.findViewById(R.id.hash);

        hash.setOnClickListener(this);


        dialbutton = v.findViewById(R.id.dialbutton);

        dialbutton.setOnClickListener(this);


        txtone = v.findViewById(R.id.txtone);
        txttwo = v.findViewById(R.id.txttwo);
        txtthree = v.findViewById(R.id.txtthree);
        txtfour = v.findViewById(R.id.txtfour);
        txtfive = v.findViewById(R.id.txtfive);
        txtsix = v.findViewById(R.id.txtsix);
        txtseven = v.findViewById(R.id.txtseven);
        txteight = v.findViewById(R.id.txteight);
        txtnine = v.findViewById(R.id.txtnine);
        txtstar = v.findViewById(R.id.txtstar);
        txtzero = v.findViewById(R.id.txtzero);
        txthash = v.findViewById(R.id.txthash);


        // Fills fontList before setfont below reads from it by index.
        listFonts("fonts");

        // Saved customisation is only applied when SharedPrefApi reports that this is not the
        // first run; otherwise the layout's own look stays.
        if (!SharedPrefApi.getisfirst(this)) {
            Bitmap bitmap = comman.decodeBase64(SharedPrefApi.getDialpadPhoto());
            // A stored photo that decodes to null falls back to a plain white background.
            if (bitmap != null) {
                mainlay.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                mainlay.setBackgroundColor(Color.WHITE);
            }

            // setcolorbutton tints drawables with setTint and sets view backgrounds, so it is only
            // called from Lollipop on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setcolorbutton(SharedPrefApi.getButtoncolor());
            }


            // A stored value of 0 is treated as unset, so the layout keeps its own alpha instead
            // of turning invisible.
            if (SharedPrefApi.getseekbar() != 0) {
                mainlay.setAlpha(SharedPrefApi.getseekbar());
            }

            settextcolor(SharedPrefApi.gettextcolor());

            setfont(SharedPrefApi.getfontposition());
        }

        // Tone volume is the current ring-stream volume times 14, played on the music stream, so
        // the keypad tones follow the user's ringer level.
        mToneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).
                getStreamVolume(AudioManager.STREAM_RING) * 14);

    }


    private void listFonts(String fontsPath) {
        fontList = new ArrayList<String>();
        int i;
        String[] fileList;
        try {
            fileList = this.getResources().getAssets().list(fontsPath);

            if (null != fileList) {
                for (i = 0; i < fileList.length; i++) {
                    fontList.add(fontsPath + "/" + fileList[i]);
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Every key case follows the same steps: sound if enabled, append one symbol, refresh the
        // display.
        switch (view.getId()) {

            case R.id.one: {

                // getsound gates all feedback; getwordsound picks speech over a DTMF tone.
                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        // QUEUE_FLUSH drops any speech still pending, so fast typing speaks only
                        // the latest key.
                        textToSpeech.speak("one", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        // Stopping first cuts off a tone still playing, so each press starts a
                        // fresh 100 ms tone.
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_1, 100);
                    }
                }
                numlist.add("1");

                refreshnumlist();


            }


            break;

            case R.id.two: {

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

            }

            break;

            case R.id.three: {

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


            }

            break;

            case R.id.four: {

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

            }

            break;

            case R.id.five: {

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

            }

            break;

            case R.id.six: {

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

            }
            break;

            case R.id.seven: {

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

            }

            break;

            case R.id.eight: {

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

            }

            break;

            case R.id.nine: {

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

            }

            break;

            case R.id.star: {

                if (SharedPrefApi.getsound()) {
                    if (SharedPrefApi.getwordsound()) {
                        textToSpeech.speak("star", TextToSpeech.QUEUE_FLUSH, null);
                    } else {
                        mToneGenerator.stopTone();
                        mToneGenerator.startTone(ToneGenerator.TONE_DTMF_S, 100);
                    }
                }

                numlist.add("*");
                refreshnumlist();

            }

            break;

            case R.id.zero: {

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

            }

            break;

            case R.id.hash: {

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

            }

            break;


            case R.id.backspace: {
                // An empty list is left alone, so repeated presses past the first digit do nothing
                // instead of throwing.
                if (numlist.size() != 0) {
                    numlist.remove(numlist.size() - 1);
                    refreshnumlist();
                }
            }

            break;


            case R.id.close: {
                // Without this the pad window would stay on screen after the activity finishes.
                mWindowManager.removeView(mFloatingWidget);

                finish();
            }
            break;

            case R.id.dialbutton:

                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {

                    // num is empty only when numlist is, so nothing is dialled until at least one
                    // key has been pressed.
                    if (num.equals("")) {
                        Toast.makeText(getApplicationContext(), "Enter number First", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);

                        // fromParts encodes the number, so characters such as # stay part of the
                        // number instead of being read as a URI fragment.
                        callIntent.setData(Uri.fromParts("tel", num, null));
                        startActivity(callIntent);
                    }

                } else {
                    // Runtime permission requests only exist from API 23; below that the branch
                    // does nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


                            // Request code 10 is what a permission result for this request would
                            // carry.
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.CALL_PHONE}, 10);
                        }
                    }
                }

                break;


        }


    }


    /**
     * Joins every entry in order, for example ["1", "*", "2"] becomes "1*2", and shows it, keeping
     * num and the display equal to numlist.
     */
    public void refreshnumlist() {
        StringBuilder builder = new StringBuilder();
        for (String details : numlist) {
            builder.append(details);
        }
        num = builder.toString();

        editnum.setText(num);
    }


    /**
     * Loads the asset font at index pos in fontList for the twelve key labels and the number
     * display, then stores pos; pos must be within fontList or get throws.
     */
    public void setfont(int pos) {

        txtone.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txttwo.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtthree.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtfour.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtfive.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtsix.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtseven.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txteight.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtnine.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtstar.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txtzero.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));
        txthash.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));

        editnum.setTypeface(Typeface.createFromAsset(getAssets(), fontList.get(pos)));


        SharedPrefApi.setfontposition(pos);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick returns before anything is read or stored.
        if (resultCode == RESULT_CANCELED)
            return;

        // Request code 1 is handled as an image pick: the chosen bitmap becomes the pad background
        // and is saved as Base64 so init can restore it next time.
        if (requestCode == 1) {

            if (data != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                    mainlay.setBackground(new BitmapDrawable(getResources(), bitmap));
                    SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(bitmap));


                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
                }
            }

        }


    }


    /**
     * Saves the colour, then builds one tinted round drawable, filled or outlined by the stored
     * fillbutton flag, and sets that single object as the background of all twelve keys.
     */
    public void setcolorbutton(int color) {

        SharedPrefApi.setButtoncolor(color);

        Drawable unwrappedDrawable;
        if (SharedPrefApi.getfillbutton()) {

            unwrappedDrawable = getResources().getDrawable(R.drawable.ic_roundfill);
            // Wrapping lets DrawableCompat apply the tint across API levels; the wrapped drawable
            // is the one handed to the keys.
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            // Writes back the same value that was just read, so the stored flag is unchanged by a
            // colour change.
            SharedPrefApi.setfillbutton(true);
            unwrappedDrawable = wrappedDrawable;
        } else {
            unwrappedDrawable = getResources().getDrawable(R.drawable.ic_round);
            Drawable wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable);
            DrawableCompat.setTint(wrappedDrawable, color);
            SharedPrefApi.setfillbutton(false);
            unwrappedDrawable = wrappedDrawable;
        }

        one.setBackground(unwrappedDrawable);
        two.setBackground(unwrappedDrawable);
        three.setBackground(unwrappedDrawable);
        four.setBackground(unwrappedDrawable);
        five.setBackground(unwrappedDrawable);
        six.setBackground(unwrappedDrawable);
        seven.setBackground(unwrappedDrawable);
        eight.setBackground(unwrappedDrawable);
        nine.setBackground(unwrappedDrawable);
        star.setBackground(unwrappedDrawable);
        zero.setBackground(unwrappedDrawable);
        hash.setBackground(unwrappedDrawable);


    }


    /**
     * Applies one colour to all key labels and the number display, then saves it so init can
     * reapply it.
     */
    public void settextcolor(int color) {

        txtone.setTextColor(color);
        txttwo.setTextColor(color);
        txtthree.setTextColor(color);
        txtfour.setTextColor(color);
        txtfive.setTextColor(color);
        txtsix.setTextColor(color);

        txtseven.setTextColor(color);
        txteight.setTextColor(color);
        txtnine.setTextColor(color);
        txtstar.setTextColor(color);
        txtzero.setTextColor(color);
        txthash.setTextColor(color);
        editnum.setTextColor(color);

        SharedPrefApi.settextcolor(color);

    }

    /**
     * Handles vertical swipes on mainview: an upward swipe slides it up, a downward swipe slides
     * it down while shrinking its height by the same amount, and release snaps it back.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        final int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Height, finger Y and view Y at touch-down are the reference for the thresholds
                // and for the reset on release.
                defaultViewHeight = mainview.getHeight();
                previousFingerPosition = Y;
                baseLayoutPosition = (int) mainview.getY();
                break;
            case MotionEvent.ACTION_UP:
                // If user was doing a scroll up
                if (isScrollingUp) {
                    // Reset baselayout position
                    mainview.setY(0);
                    // Sliding up never changes the height, so only the position is reset.
                    isScrollingUp = false;
                }

                // If user was doing a scroll down
                if (isScrollingDown) {
                    // Reset baselayout position
                    mainview.setY(0);
                    // Reset base view size
                    mainview.getLayoutParams().height = defaultViewHeight;
                    // The height was cut while sliding down, so it is set back to the size
                    // recorded at touch-down.
                    mainview.requestLayout();
                    isScrollingDown = false;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                // isClosing is false unless set elsewhere, in which case every move is applied.
                if (!isClosing) {
                    int currentYPosition = (int) mainview.getY();
                    // If we scroll up
                    if (previousFingerPosition > Y) {
                        // First time android rise an event for "up" move
                        if (!isScrollingUp) {
                            isScrollingUp = true;
                        }
                        // Has user scroll down before -> view is smaller than it's default size -> resize it instead of change it position
                        if (mainview.getHeight() < defaultViewHeight) {
                            // Y - previousFingerPosition is negative here, so subtracting it grows
                            // the view back towards its default height.
                            mainview.getLayoutParams().height = mainview.getHeight() - (Y - previousFingerPosition);
                            mainview.requestLayout();
                        } else {
                            // Stop moving once scrolled past the threshold
                            if ((baseLayoutPosition - currentYPosition) > defaultViewHeight / 4) {

                                // Returning before previousFingerPosition is updated keeps later
                                // deltas measured from the last applied position.
                                return true;
                            }
                        }
                        // The view moves by the finger's delta: a finger going from 500 to 480
                        // moves it 20 px up.
                        mainview.setY(mainview.getY() + (Y - previousFingerPosition));
                    } else {
                        // If we scroll down
                        // First time android rise an event for "down" move
                        if (!isScrollingDown) {
                            isScrollingDown = true;
                        }

                        // Stop moving once scrolled past the threshold
                        if (Math.abs(baseLayoutPosition - currentYPosition) > defaultViewHeight / 2) {
                            return true;
                        }

                        mainview.setY(mainview.getY() + (Y - previousFingerPosition));
                        // Moving down by 20 px also shrinks the height by 20, from 800 to 780, so
                        // the bottom edge stays put.
                        mainview.getLayoutParams().height = mainview.getHeight() - (Y - previousFingerPosition);
                        mainview.requestLayout();

                    }

                    // Update position
                    previousFingerPosition = Y;
                }
                return true;
        }
        // Every touch on mainview is consumed, so it never passes on to anything beneath.
        return true;
    }


    @Override
    public void onBackPressed() {
        // The overlay must be taken down explicitly or it would outlive this activity.
        super.onBackPressed();
        // As with close, the overlay has to be removed before the activity goes.
        mWindowManager.removeView(mFloatingWidget);


        finish();
    }


}

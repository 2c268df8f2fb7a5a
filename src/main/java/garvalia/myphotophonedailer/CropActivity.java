/*
 * Shows the picture held in MyThemeActivity.gallerybitmap in a crop view and lets the user rotate
 * it in quarter turns. On done, it crops the picture, shows the result on DialerActivity.mainlay,
 * saves it Base64-encoded through SharedPrefApi and closes. MyThemeActivity must set gallerybitmap
 * before it starts this screen, and the dialer's mainlay view must already exist. Every rotation
 * starts again from that unrotated source bitmap.
 */
package garvalia.myphotophonedailer;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImageView;

import garvalia.myphotophonedailer.Util.SharedPrefApi;
import garvalia.myphotophonedailer.Util.comman;
import garvalia.myphotophonedailer.act.DialerActivity;

//this activity use to crop image

public class CropActivity extends AppCompatActivity implements View.OnClickListener {

    private LinearLayout mCropActivity;
    private ImageView mRotateImage, mDoneCropImage;
    private CropImageView mCropImageView;
    private Bitmap bitmap;
    /**
     * Step counter from 1 to 4 that picks the next angle: 1 gives 90, 2 gives 180, 3 gives 270,
     * and 4 gives 360 and wraps back to 1. Each angle is applied to the original bitmap, so it is
     * an absolute turn and not one added to the last.
     */
    int rotate = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        initView();
    }

    private void initView() {
        mRotateImage = findViewById(R.id.rotateImage);
        mRotateImage.setOnClickListener(this);

        mDoneCropImage = findViewById(R.id.doneCropImage);
        mDoneCropImage.setOnClickListener(this);

        mCropImageView = findViewById(R.id.cropImageView);

        mCropActivity = findViewById(R.id.CropActivity);

        mCropImageView.setImageBitmap(MyThemeActivity.gallerybitmap);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.doneCropImage) {
            // Crops whatever the view shows now, so a rotation chosen before done is kept in the
            // saved image.
            bitmap = mCropImageView.getCroppedImage();
            DialerActivity.mainlay.setImageBitmap(bitmap);
            SharedPrefApi.setDialpadPhoto(comman.encodeTobase64(bitmap));
            finish();
        } else if (id == R.id.rotateImage) {
            if (rotate == 1) {
                bitmap = rotateImage(MyThemeActivity.gallerybitmap, 90);
                mCropImageView.setImageBitmap(bitmap);
                rotate = 2;
            } else if (rotate == 2) {
                bitmap = rotateImage(MyThemeActivity.gallerybitmap, 180);
                mCropImageView.setImageBitmap(bitmap);
                rotate = 3;

            } else if (rotate == 3) {
                bitmap = rotateImage(MyThemeActivity.gallerybitmap, 270);
                mCropImageView.setImageBitmap(bitmap);
                rotate = 4;
            } else if (rotate == 4) {
                bitmap = rotateImage(MyThemeActivity.gallerybitmap, 360);
                mCropImageView.setImageBitmap(bitmap);
                rotate = 1;
            }
        }
    }

    //its use to rotate image

    public Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The matrix turns the whole source, so at 90 or 270 degrees the new bitmap's width and
        // height are swapped; true asks for filtered, smoother sampling.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}

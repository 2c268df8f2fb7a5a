/*
 * Screen that creates a new device contact from a typed name, mobile number, email and an optional
 * picked photo. Tapping the photo opens the image picker, whose result fills mBitmap and imageUri.
 * Tapping add builds one batch of provider inserts, a raw contact followed by its data rows, and
 * applies it in a single call. Only after that batch succeeds is the same contact appended to the
 * list SharedPrefApi keeps, and the activity finishes with RESULT_OK.
 */
package garvalia.myphotophonedailer.act;

import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import garvalia.myphotophonedailer.R;
import garvalia.myphotophonedailer.Util.Contact;
import garvalia.myphotophonedailer.Util.SharedPrefApi;

public class AddContact extends Activity {
    EditText etName, etMobile;
    EditText emailID;
    /**
     * Decoded picked image; null until a photo is picked, and it decides whether a photo row is
     * written.
     */
    Bitmap mBitmap;
    /**
     * Content URI of the picked image, saved as text in the stored Contact.
     */
    Uri imageUri;


    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Request code 1 matches PickPhotoClick.
        if (reqCode == 1) {
            // Only a successful pick updates the image; a cancel leaves the previous bitmap and
            // URI in place.
            if (resultCode == RESULT_OK) {
                InputStream inputStream = null;
                imageUri = data.getData();
                try {
                    inputStream = getContentResolver().openInputStream(data.getData());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // The stream is closed right after decoding, since the bitmap no longer needs it.
                mBitmap = BitmapFactory.decodeStream(inputStream);
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                ((CircleImageView) findViewById(R.id.ib_photo)).setImageBitmap(mBitmap);


            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Wires the fields and the photo, back and add buttons; all saving happens in the add button's
     * listener.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        etName = findViewById(R.id.et_name);
        PickPhotoClick pickPhotoClick = new PickPhotoClick();
        etMobile = findViewById(R.id.et_mobile);

        findViewById(R.id.ib_photo).setOnClickListener(pickPhotoClick);
        emailID = findViewById(R.id.editText3);
        findViewById(R.id.backImage).setOnClickListener(new BackClick());
        findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Collects every insert so they are applied together in one applyBatch call.
                ArrayList<ContentProviderOperation> operation = new ArrayList<>();
                // Rejects the save only when all three fields are empty; any single filled field
                // is enough to continue.
                if (etName.getText().toString().equals("") && etMobile.getText().toString().equals("") && emailID.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Your detail", Toast.LENGTH_SHORT).show();
                } else {
                    // rawContactIndex is 0, the index of the raw-contact insert in this batch.
                    // Every data row back-references that index to receive the new
                    // raw_contact_id, so this insert must stay first in the list.
                    int rawContactIndex = (operation.size());
                    // Null account type and name create the raw contact without a sync account.
                    operation.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI)
                            .withValue("account_type", null)
                            .withValue("account_name", null).build());
                    // data1 of the name row is the display name.
                    operation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference("raw_contact_id", rawContactIndex)
                            .withValue("mimetype", "vnd.android.cursor.item/name")
                            .withValue("data1", etName.getText().toString()).build());
                    // data2 is the type column.
                    operation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference("raw_contact_id", rawContactIndex)
                            .withValue("mimetype", "vnd.android.cursor.item/phone_v2")
                            .withValue("data1", etMobile.getText().toString())
                            .withValue("data2", Phone.TYPE_MOBILE).build());
                    // Receives the PNG bytes for the photo row and stays empty when no photo is
                    // picked.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The email row is written even when the field is empty.
                    operation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI)
                            .withValueBackReference("raw_contact_id", rawContactIndex)
                            .withValue("mimetype", "vnd.android.cursor.item/email_v2")
                            .withValue("data1", emailID.getText().toString())
                            .withValue("data2", Email.TYPE_WORK).build());
                    // The photo row is added only when a bitmap was picked, with the PNG bytes in
                    // data15; is_super_primary 1 marks it as the contact's primary photo.
                    if (mBitmap != null) {
                        mBitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
                        operation.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference("raw_contact_id", rawContactIndex).withValue("is_super_primary", Integer.valueOf(1)).withValue("mimetype", "vnd.android.cursor.item/photo").withValue("data15", stream.toByteArray()).build());
                        try {
                            stream.flush();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Stays 0 when no photo row was inserted.
                    long photoId = 0;
                    try {
                        // Runs all rows against the contacts authority. A failure is shown and
                        // nothing is saved locally, so the screen stays open for another try.
                        ContentProviderResult[] results = getContentResolver().applyBatch(ContactsContract.AUTHORITY, operation);
                        // The photo row is the batch's last; its URI ends in the data row's _id.
                        if (mBitmap != null)
                            photoId = ContentUris.parseId(results[results.length - 1].uri);
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Toast.makeText(getBaseContext(), "Failed!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Mirrors the new contact for the app's own list; email and contact id are not
                    // set, so they stay null and 0.
                    Contact cont = new Contact();
                    cont.setName(etName.getText().toString());
                    // The photo's data row id, as the import stores PHOTO_ID; 0 without a photo.
                    cont.setphotoid(photoId);
                    cont.setNumber(etMobile.getText().toString());
                    if (imageUri != null)
                        cont.setImageUri(String.valueOf(imageUri));
                    // New contacts start out of favourites.
                    cont.setfav(false);
                    // Loads the saved list so the new entry is appended rather than replacing it.
                    ArrayList<Contact> users = SharedPrefApi.getUsers(AddContact.this);
                    // Without a number the contact still exists in the provider but is left out of
                    // the saved list.
                    if (!(etMobile.getText().toString().isEmpty())) {
                        users.add(cont);
                    }
                    // Writes the list back even when nothing was appended.
                    SharedPrefApi.save_User_To_Shared_Prefs(AddContact.this, users);
                    Toast.makeText(getBaseContext(), "Contact is successfully added", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the caller a contact was added.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });

    }


    public void onResume() {
        super.onResume();
    }

    /**
     * Closes the screen without saving.
     */
    class BackClick implements View.OnClickListener {
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Opens a picker limited to image types.
     */
    class PickPhotoClick implements View.OnClickListener {
        public void onClick(View v) {
            // The result returns to onActivityResult with request code 1.
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 1);
        }
    }

}

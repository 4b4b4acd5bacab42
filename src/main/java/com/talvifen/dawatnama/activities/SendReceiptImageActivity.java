/*
 * Lets the user pick a receipt picture and upload it to the server as Base64 text. A picture comes
 * either from the camera, whose returned bitmap is used directly, or from a gallery pick that is
 * first cropped to a fixed 4:3 frame. Both routes end in onActivityResult, which stores the JPEG
 * bytes as Base64 in imageBase64 and sets extension to "jpg". SubmitReceiptImage refuses to send
 * while imageBase64 is still empty; otherwise it posts user_id, image and extension through Volley
 * from an AsyncTask and reports the server's status in toasts.
 */
package com.talvifen.dawatnama.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.helper.Constants;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendReceiptImageActivity extends AppCompatActivity {

    ImageView addReceiptImage;
    /**
     * CAMERA_REQUEST and PICK_IMAGE tell camera results from gallery results in onActivityResult;
     * the crop result uses the library's own request code.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    /**
     * GALLERY_CONSTANT starts the gallery pick and PICK_IMAGE matches its result; they line up
     * only because both are 1.
     */
    public static final int GALLERY_CONSTANT = 1;
    public static final int PICK_IMAGE = 1;
    /**
     * Empty until a picture has been read; SubmitReceiptImage treats the empty string as nothing
     * selected.
     */
    String imageBase64 ="";
    /**
     * Sent with the image; every successful picture path ends by setting it to "jpg", and the
     * file's own extension is held only between the gallery pick and the crop result.
     */
    String extension ="";
    Button OpenGalleryButton;
    Button SubmitReceiptButton;
    Button UseCameraButton;
    SharedPreferences prefs;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_receipt_image);

        addReceiptImage = (ImageView) findViewById(R.id.imgSelectReceipt);
        SubmitReceiptButton = (Button) findViewById(R.id.btnSubmitReceiptImage);
        OpenGalleryButton = (Button) findViewById(R.id.btnOpenGallery);
        UseCameraButton = findViewById(R.id.btnUseCamera);


        UseCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Without EXTRA_OUTPUT the camera app returns only a small thumbnail bitmap in the
                // "data" extra, which is what onActivityResult encodes.
                Intent openCameraActivityIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Does nothing when no app on the device can take a picture.
                if (openCameraActivityIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(openCameraActivityIntent, CAMERA_REQUEST);
                }
            }
        });


        addReceiptImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openGalleryIntent = new Intent();
                openGalleryIntent.setType("image/*");
                openGalleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(openGalleryIntent, GALLERY_CONSTANT);
            }

        });


        OpenGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reuses the image's click handler so both controls open the same picker.
                addReceiptImage.performClick();
            }
        });


        SubmitReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SubmitReceiptImage();
            }

         });


    }

    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On a grant, launches the camera with the same request code as the button, so its result
        // goes through the camera branch of onActivityResult.
        if (requestCode == MY_CAMERA_PERMISSION_CODE){
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent openCameraActivityIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(openCameraActivityIntent, CAMERA_REQUEST);
            }
            else{
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap image;
        // The three checks are separate ifs; a cancelled camera or gallery pick matches neither of
        // the first two, leaving any earlier picture in place.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {

            image = (Bitmap) data.getExtras().get("data");
            imageBase64  = getBase64EncodedString(image);
            extension = "jpg";

            Log.v("image", String.valueOf(imageBase64));
            Log.v("extension", String.valueOf(extension));

            addReceiptImage.setImageBitmap(image);

        }

        // This branch does not set imageBase64; it only records the picked file's extension and
        // hands the picture to the cropper, whose result comes back through the third branch.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();

            try{

                String filename = getFileName(uri);
                // Example: "receipt.png" gives "png"; a name with no dot makes lastIndexOf return
                // -1, so the whole name is kept.
                extension = filename.substring(filename.lastIndexOf(".")+1);
                Log.v("extension", extension);

                CropImage.activity(uri)
                        .setAspectRatio(4, 3)
                        .setFixAspectRatio(true)
                        .start(this);

            }
            catch(Exception e){
                Toast.makeText(this, "Error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                Log.v("appError", e.toString());
            }
        }

        // Checked before resultCode, so a cancelled crop, which is neither OK nor the error code,
        // changes nothing.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            Log.v("crop_image", "crop");
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();

                addReceiptImage.setImageURI(resultUri);
                File actualImage = new File(resultUri.getPath());

                try {
                    // Re-reads the cropped file as a bitmap; if that throws, imageBase64 and
                    // extension keep their earlier values, or stay empty if no picture was read
                    // before.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    imageBase64 = getBase64EncodedString(bitmap);
                    // The cropped picture is re-encoded as JPEG, whatever the picked file was.
                    extension = "jpg";
                    Log.v("Path_image", String.valueOf(imageBase64));
                } catch (IOException e) {
                    Log.v("ExceptionFoundOfImage", e.getMessage());
                    e.printStackTrace();
                }

                Log.v("Uri", String.valueOf(resultUri));
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.v("error", result.getError().getMessage());
            }
        }
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which wraps the text with
     * line breaks; the whole encoded image travels as one form field.
     */
    public String getBase64EncodedString(Bitmap image){
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        byte[] imagebytes = outputStream.toByteArray();
        return Base64.encodeToString(imagebytes, Base64.DEFAULT);
    }

    /**
     * Prefers the provider's display name for content URIs; for other schemes, or when the query
     * yields no row, it falls back to the last segment of the URI path, so a path
     * /storage/receipts/bill.jpeg gives "bill.jpeg".
     */
    public String getFileName(Uri uri){
        String filename = null;
        String scheme = uri.getScheme();

        if(scheme.equals ("content")){
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()){
                    filename = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }

        if (filename == null){
            filename = uri.getPath();
            int cut = filename.lastIndexOf('/');
            if (cut != -1){
                filename = filename.substring(cut+1);
            }
        }

        return filename;

    }

    private void SubmitReceiptImage(){

        // Blocks the upload until a camera shot or a crop has filled imageBase64.
        if (imageBase64.equals("")){
            Toast.makeText(this, "Please Select Image", Toast.LENGTH_SHORT).show();
            Log.v("image", String.valueOf(imageBase64));
        }
        else {

            prefs = getSharedPreferences(Constants.USER_PREFS, MODE_PRIVATE);
            // Posted as user_id here, whereas MyEventsActivity sends the same preference as
            // sender_id; a missing preference sends an empty string.
            String senderID = prefs.getString("user_id", "");

            final HashMap<String, String> params = new HashMap<>();
            params.put ("user_id", senderID);
            params.put ("image", imageBase64);
            params.put("extension", extension);

            Log.v("image", imageBase64);
            Log.v("image", extension);

            // Created on the main thread before the task starts, so the listeners in SendImage can
            // dismiss it.
            pDialog = new ProgressDialog(SendReceiptImageActivity.this);
            pDialog.setCancelable (false);
            pDialog.setMessage ("Sending...");
            pDialog.show ();

            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {

                    try {
                        SendImage(params);
                    } catch (Exception e) {
                        pDialog.dismiss();
                        e.printStackTrace();
                    }
                    return "";
                }
            }.execute(null, null, null);

        }

    }

    /**
     * Posts the form to the receipt endpoint; each listener closes the dialog before reading the
     * reply.
     */
    private void SendImage(final HashMap<String, String> params) {
        String url = Constants.SEND_RECEIPT_IMAGE;

        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject result = jsonObject.getJSONObject("result");
                    String status = result.getString("status");

                    // Only an exact "success" counts; the second toast shows the server's
                    // result.data text, and a missing data key throws into the catch after the
                    // first toast.
                    if (status.equals("success")){
                        Toast.makeText(SendReceiptImageActivity.this, "Image Sent Successfully", Toast.LENGTH_SHORT).show();
                        Toast.makeText(SendReceiptImageActivity.this, result.getString("data"), Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Toast.makeText(SendReceiptImageActivity.this, "Image not sent!", Toast.LENGTH_SHORT).show();
                    }

                }
                catch (Exception e){
                    // Covers a reply that is not JSON or lacks result or status.
                    Toast.makeText(SendReceiptImageActivity.this, "Error sending Image", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(SendReceiptImageActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();

            }
        })
        {
            protected Map<String, String> getParams()
            {
                return params;
            }

        };

        // A new request queue is created for every upload and stopped once the upload has finished.
        RequestQueue requestQueue = Constants.SingleRequestQueue(SendReceiptImageActivity.this);
        requestQueue.add(request);

    }


}

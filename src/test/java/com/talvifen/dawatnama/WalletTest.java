package com.talvifen.dawatnama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.talvifen.dawatnama.activities.DawatnamaActivity;
import com.talvifen.dawatnama.activities.InviteActivity;
import com.talvifen.dawatnama.activities.MainActivity;
import com.talvifen.dawatnama.activities.SendReceiptImageActivity;
import com.talvifen.dawatnama.activities.WalletPackagesActivity;
import com.theartofdev.edmodo.cropper.CropImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Jobs 3 and 4: buying invitations, the wallet packages and the payment receipt. */
public class WalletTest extends AppTest {
    @Test
    public void pricesTheInvitationsAndOpensTheFormWhenTheWalletSuffices() throws Exception {
        InviteActivity invite = openInvite("3001234567", "ali123");
        assertEquals("500", text(invite, R.id.txtDigitalWalletAmount));
        type(invite, R.id.txtInvitations, "10");
        assertEquals("50", text(invite, R.id.txtAmountToPay));

        click(invite, R.id.btnSubmitWalletAmount);
        Intent form = shadowOf(invite).getNextStartedActivity();
        assertEquals(DawatnamaActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("10", form.getStringExtra("invitation_limit"));
    }

    @Test
    public void aShortWalletOffersThePackages() throws Exception {
        InviteActivity invite = openInvite("3007654321", "sana123");
        click(invite, R.id.btnSubmitWalletAmount);
        assertEquals("Please add some invitations", latestToast());

        type(invite, R.id.txtInvitations, "10");
        click(invite, R.id.btnSubmitWalletAmount);
        answer(YES);
        next(invite, WalletPackagesActivity.class);
    }

    @Test
    public void withNoStoredWalletTheWalletCountsAsEmpty() throws Exception {
        MainActivity main = login("3001234567", "ali123");
        prefs().edit().remove("digital_wallet").commit();
        click(main, R.id.btnNewInvitation);
        InviteActivity invite = next(main, InviteActivity.class);
        waitUntil(() -> !dialog().isShowing());
        type(invite, R.id.txtInvitations, "10");
        click(invite, R.id.btnSubmitWalletAmount);
        answer(YES);
        next(invite, WalletPackagesActivity.class);
    }

    private static SendReceiptImageActivity openReceipt() throws Exception {
        MainActivity main = login("3001234567", "ali123");
        click(main, R.id.btnWallet);
        final WalletPackagesActivity packages = next(main, WalletPackagesActivity.class);
        final ListView list = (ListView) packages.findViewById(R.id.lstWalletPackages);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Silver: 50 invitations for Rs. 250", list.getAdapter().getItem(0));
        click(packages, R.id.btnSendReceipt);
        return next(packages, SendReceiptImageActivity.class);
    }

    @Test
    public void sendsACroppedReceiptFromTheGallery() throws Exception {
        SendReceiptImageActivity receipt = openReceipt();
        click(receipt, R.id.btnSubmitReceiptImage);
        assertEquals("Please Select Image", latestToast());

        click(receipt, R.id.btnOpenGallery);
        ShadowActivity device = shadowOf(receipt);
        Intent gallery = device.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        device.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Pictures/receipt.png")));

        ShadowActivity.IntentForResult crop = device.getNextStartedActivityForResult();
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, crop.requestCode);
        assertEquals(4, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(3, crop.intent.getIntExtra("aspect_y", 0));
        // The cropper hands back its picture through a content Uri.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri cropped = Uri.parse("content://cropper.example/cropped/receipt.png");
        shadowOf(receipt.getContentResolver()).registerInputStreamSupplier(cropped, () -> new ByteArrayInputStream(png.toByteArray()));
        device.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(cropped));

        click(receipt, R.id.btnSubmitReceiptImage);
        waitUntil(() -> latestToast().startsWith("Receipt 1 of ali raza received"));
        assertTrue(latestToast().endsWith(" bytes of jpg"));
    }

    @Test
    public void sendsAPhotoFromTheCamera() throws Exception {
        SendReceiptImageActivity receipt = openReceipt();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(receipt.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        click(receipt, R.id.btnUseCamera);
        Intent capture = shadowOf(receipt).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(receipt).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));

        click(receipt, R.id.btnSubmitReceiptImage);
        waitUntil(() -> latestToast().startsWith("Receipt 1 of ali raza received"));
        assertTrue(latestToast().endsWith(" bytes of jpg"));
    }
}

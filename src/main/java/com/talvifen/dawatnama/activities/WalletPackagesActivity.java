/*
 * Shows the wallet packages the server offers as a simple list, and opens SendReceiptImageActivity
 * from the receipt button. onCreate always calls FetchWalletPackages, which creates and shows
 * pDialog before it sends a GET request through Volley. The reply adds one text line per package
 * to the packages list, which is then set on an ArrayAdapter. Because pDialog is always created in
 * onCreate, onDestroy can dismiss it without a null check.
 */
package com.talvifen.dawatnama.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.helper.Constants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the wallet packages on offer; the user pays for one and sends its receipt.
 */
public class WalletPackagesActivity extends AppCompatActivity {
    ListView PackagesList;
    Button SendReceiptButton;
    /**
     * Filled only by FetchWalletPackages, which runs once per screen, so the list is never cleared
     * before rows are added.
     */
    ArrayList<String> packages;
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_packages);

        PackagesList = (ListView) findViewById(R.id.lstWalletPackages);
        SendReceiptButton = (Button) findViewById(R.id.btnSendReceipt);
        packages = new ArrayList<>();
        SendReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WalletPackagesActivity.this, SendReceiptImageActivity.class));
            }
        });
        // Runs after the button is wired, so the receipt screen can be opened while the packages
        // are still loading.
        FetchWalletPackages();
    }

    @Override
    protected void onDestroy() {
        // Closed with the screen, so a reply that arrives after it is gone finds the dialog
        // already dismissed.
        pDialog.dismiss();
        super.onDestroy();
    }

    private void FetchWalletPackages() {
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        pDialog.setMessage("Fetching Packages");
        // Cannot be cancelled, so it stays on screen until one of the two listeners dismisses it.
        pDialog.show();

        // A GET with no parameters; the same package list comes back for every user.
        StringRequest request = new StringRequest(Request.Method.GET, Constants.FETCH_WALLET_PACKAGE_DETAILS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so every reply, even a malformed one, closes the
                // dialog.
                pDialog.dismiss();
                try {
                    // Expects {"result":{"status":...,"data":[{"package_name","invitations","amount"}]}}.
                    JSONObject result = new JSONObject(response).getJSONObject("result");
                    // Any status other than "success" gives "Packages not found" and leaves the
                    // list empty.
                    if (result.getString("status").equals("success")) {
                        JSONArray data = result.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject walletPackage = data.getJSONObject(i);
                            // Builds the row text. For example, package_name "Silver", invitations
                            // "50" and amount "1000" give "Silver: 50 invitations for Rs. 1000".
                            packages.add(walletPackage.getString("package_name") + ": " + walletPackage.getString("invitations")
                                    + " invitations for Rs. " + walletPackage.getString("amount"));
                        }
                        // spinner_item serves as the row layout; the adapter is set only once all
                        // rows are added.
                        PackagesList.setAdapter(new ArrayAdapter<>(WalletPackagesActivity.this, R.layout.spinner_item, packages));
                    } else {
                        Toast.makeText(WalletPackagesActivity.this, "Packages not found", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // A missing key partway through the array also lands here, after earlier rows
                    // were added but before the adapter is set.
                    Toast.makeText(WalletPackagesActivity.this, "Error occurred. Please try again later.", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors close the dialog here, because onResponse does not run
                // for them.
                pDialog.dismiss();
                Toast.makeText(WalletPackagesActivity.this, "Internet Issue. Please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
        Constants.SingleRequestQueue(this).add(request);
    }
}

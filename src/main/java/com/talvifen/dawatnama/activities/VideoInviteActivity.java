package com.talvifen.dawatnama.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talvifen.dawatnama.R;
import com.talvifen.dawatnama.models.Invitation;

/**
 * Adds an optional video link to the invitation, then goes on to picking contacts. With no link
 * the invitation keeps its video defaults.
 */
public class VideoInviteActivity extends AppCompatActivity {
    EditText VideoLinkText;
    Button NextButton;
    Invitation myInvitation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_invite);

        myInvitation = (Invitation) getIntent().getSerializableExtra("invitation_data");
        VideoLinkText = (EditText) findViewById(R.id.txtVideoLink);
        NextButton = (Button) findViewById(R.id.btnNext);
        NextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videoLink = VideoLinkText.getText().toString().trim();
                if (!videoLink.equals("")) {
                    myInvitation.setVideoURL(videoLink);
                    // The video's name is the last segment of its link, e.g. "mehndi.mp4".
                    myInvitation.setVideoName(Uri.parse(videoLink).getLastPathSegment());
                }
                Intent intent = new Intent(VideoInviteActivity.this, AddNumbersActivity.class);
                intent.putExtra("invitation_data", myInvitation);
                startActivity(intent);
            }
        });
    }
}

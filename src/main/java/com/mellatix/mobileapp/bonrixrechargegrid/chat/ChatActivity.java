/*
 * Shows and sends text messages between the stored own number and the user_id passed in the
 * intent. A value listener on the own side's node rebuilds the whole list on each change and
 * scrolls to the end. sendMessage writes each message under one push key to both sides, marking
 * the own copy as sender and the other copy as receiver. It then sends a GET asking for a push to
 * the other user. onDestroy removes the listener.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.chat;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.adapter.MessageAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.Messages;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Constants;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.PrefManager;
import com.mellatix.mobileapp.bonrixrechargegrid.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conversation with one user, kept in the Realtime Database under
 * messages/[own mobile]/[other mobile] for each side. A sent text also asks for a push to the
 * other user.
 */
public class ChatActivity extends AppCompatActivity {

    private static final String TAG = "ChatActivity";
    /**
     * The listener clears and refills this list; the adapter was built on the same instance, so
     * the list must be changed in place and never replaced.
     */
    private final List<Messages> messagesList = new ArrayList<>();
    private MessageAdapter mAdapter;
    private RecyclerView rv_messages;
    private EditText et_message;
    private DatabaseReference mRootRef;
    private ValueEventListener conversationListener;
    /**
     * mChatUser and fcmkey come from the intent extras user_id and fcmkey, and mCurrentUser is the
     * stored own number; both numbers are used as database path segments.
     */
    private String mChatUser, mCurrentUser, fcmkey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mChatUser = getIntent().getStringExtra("user_id");
        fcmkey = getIntent().getStringExtra("fcmkey");
        mCurrentUser = PrefManager.getUserNumber(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(getIntent().getStringExtra("user_name"));

        et_message = findViewById(R.id.et_message);
        rv_messages = findViewById(R.id.rv_messages);
        rv_messages.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MessageAdapter(messagesList, this);
        rv_messages.setAdapter(mAdapter);

        mRootRef = FirebaseDatabase.getInstance().getReference().child("messages");
        // The listener fires with the full conversation on each change until it is removed, so the
        // list is rebuilt rather than appended to.
        conversationListener = mRootRef.child(mCurrentUser).child(mChatUser).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                messagesList.clear();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    // Each child is read as a map; a missing field becomes the text null through
                    // String.valueOf.
                    Map<?, ?> value = (Map<?, ?>) child.getValue();
                    Messages message = new Messages();
                    message.setFrom(String.valueOf(value.get("from")));
                    message.setType(String.valueOf(value.get("type")));
                    message.setMsg_type(String.valueOf(value.get("msg_type")));
                    message.setTime(String.valueOf(value.get("time")));
                    message.setMessage(String.valueOf(value.get("message")));
                    messagesList.add(message);
                }
                mAdapter.notifyDataSetChanged();
                rv_messages.scrollToPosition(messagesList.size() - 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e(TAG, "DatabaseError....." + databaseError);
            }
        });

        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendMessage();
            }
        });
    }

    private void sendMessage() {
        String message = et_message.getText().toString().trim();
        if (message.isEmpty()) {
            Toast.makeText(this, "Type a message first", Toast.LENGTH_SHORT).show();
            return;
        }
        // One generated key serves both copies, so both sides hold the message under the same id.
        String key = mRootRef.child(mCurrentUser).child(mChatUser).push().getKey();
        // The two copies are written by separate setValue calls, not one combined update, so each
        // write completes on its own.
        mRootRef.child(mCurrentUser).child(mChatUser).child(key).setValue(messageMap(message, "sender"));
        mRootRef.child(mChatUser).child(mCurrentUser).child(key).setValue(messageMap(message, "receiver"));
        // The input is cleared as soon as the writes are started, without waiting for them to
        // complete.
        et_message.setText("");
        try {
            // Every value except the fixed download URL is URL-encoded into the notification
            // query; N%2FA is already the encoded form of N/A, and a missing fcmkey is sent as an
            // empty value.
            String url = Constants.sendChatNotification
                    .replace("<title>", URLEncoder.encode(Utils.getPrefUserName(this), "UTF-8"))
                    .replace("<msg>", URLEncoder.encode(message, "UTF-8"))
                    .replace("<mobilenum>", URLEncoder.encode(mCurrentUser, "UTF-8"))
                    .replace("<downloadURL>", "N%2FA")
                    .replace("<fcmkey>", URLEncoder.encode(fcmkey == null ? "" : fcmkey, "UTF-8"))
                    .replace("<username>", URLEncoder.encode(Utils.getPrefUserName(this), "UTF-8"))
                    .replace("<senderImage>", URLEncoder.encode(Utils.getPrefMobileLogo(this), "UTF-8"))
                    .replace("<userid>", URLEncoder.encode(Utils.getUsertID(this), "UTF-8"));
            // Sent on a background thread, so the network call does not block the UI.
            new SendNotification().execute(url);
        } catch (Exception e) {
            Log.e(TAG, "Notification URL: " + e);
        }
    }

    /**
     * Builds the stored form of a text message: only msg_type differs between the two copies, and
     * time comes from Utils.getCurrentTime at the moment of sending.
     */
    private Map<String, Object> messageMap(String message, String msgType) {
        Map<String, Object> map = new HashMap<>();
        map.put("from", mCurrentUser);
        map.put("type", "text");
        map.put("msg_type", msgType);
        map.put("time", Utils.getCurrentTime());
        map.put("message", message);
        return map;
    }

    @Override
    protected void onDestroy() {
        // Detaches from the same path used in onCreate, so the listener stops updating a destroyed
        // screen.
        mRootRef.child(mCurrentUser).child(mChatUser).removeEventListener(conversationListener);
        super.onDestroy();
    }

    /**
     * Static, so the task holds no reference to the activity. Reading the response code is what
     * sends the request, and any failure returns -1.
     */
    private static class SendNotification extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... urls) {
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                return urlConnection.getResponseCode();
            } catch (Exception e) {
                Log.e(TAG, "SendNotification : " + e);
                return -1;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }
}

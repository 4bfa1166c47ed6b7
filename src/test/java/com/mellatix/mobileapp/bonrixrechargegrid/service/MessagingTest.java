/*
 * Exercises the app's messaging against the backend from BackendTest. FCM data messages passed to
 * MyFirebaseInstanceIDService show up on the Notifications page, and a new token is stored and
 * sent with the next login. A chat opened from the home directory writes the message under both
 * users in Firebase and leads to a push request at the server. Each test registers its own
 * accounts, and RecyclerView rows are read only after TestApp.layout. Waits cover work that
 * finishes after a click has returned.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.service;

import com.mellatix.mobileapp.bonrixrechargegrid.adapter.MessageAdapter;
import com.mellatix.mobileapp.bonrixrechargegrid.model.Messages;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.RemoteMessage;
import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.BackendTest;
import com.mellatix.mobileapp.bonrixrechargegrid.TestApp;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.HomeActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.activity.LoginActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.app;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.dialogWith;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.page;
import static com.mellatix.mobileapp.bonrixrechargegrid.TestApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes into the Notifications page, the FCM token, and chat. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest extends BackendTest {


    /**
     * Builds a data message with a title and text; sender and icon are added only when they are
     * not null, so a test can drop either one.
     */
    private static RemoteMessage push(String title, String message, String sender, String icon) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("local@fcm").addData("title", title).addData("message", message);
        if (sender != null) {
            builder.addData("sender", sender);
        }
        return icon == null ? builder.build() : builder.addData("icon", icon).build();
    }

    @Test
    public void pushesAreListedOnTheNotificationsPage() throws Exception {
        TestApp.registerUser(server, "9876500051", "pw", "sita", "PROVIDER");
        String senderUid = TestApp.loggedIn(server, "9876500051", "pw").get("uid");
        MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get();
        // The first push carries sita's uid as sender and has no image, while the second has an
        // image path and no sender.
        service.onMessageReceived(push("Offer", "New rates from sita", senderUid, null));
        service.onMessageReceived(push("Notice", "Maintenance tonight", null, "uploads/notice.jpg"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestApp.openFromDrawer(home, 11);
        RecyclerView list = page(home).findViewById(R.id.rv_notofication);
        assertEquals(2, list.getAdapter().getItemCount());
        TestApp.layout(list);
        // The newest push is at position 0, so the Notice sent second comes before the Offer.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View oldest = list.findViewHolderForAdapterPosition(1).itemView;
        // The title is shown in the view with id productImage.
        assertEquals("Notice", ((TextView) newest.findViewById(R.id.productImage)).getText().toString());
        assertEquals("Maintenance tonight", ((TextView) newest.findViewById(R.id.t2)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.t3)).getText().length() > 0);
        // A push with no sender hides its view more link, and a push with no icon hides its image.
        assertEquals(View.GONE, newest.findViewById(R.id.tv_viewmore).getVisibility());
        assertEquals(View.GONE, oldest.findViewById(R.id.image).getVisibility());

        // Tapping the image opens a dialog that holds an imgview.
        newest.findViewById(R.id.image).performClick();
        assertNotNull(dialogWith(R.id.imgview));
        // View more on sita's push looks her up by uid and shows her phone number in a dialog.
        oldest.findViewById(R.id.tv_viewmore).performClick();
        waitFor(() -> dialogWith(R.id.tv_contact1) != null);
        assertEquals("9876500051", ((TextView) dialogWith(R.id.tv_contact1).findViewById(R.id.tv_contact1)).getText().toString());
    }

    @Test
    public void newTokenIsKeptAndSentAtTheNextLogin() throws Exception {
        TestApp.registerUser(server, "9876500052", "pw52", "gita", "USER");
        // A new token is kept both in the static refreshedToken field and under regId in the
        // ah_firebase preferences.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onNewToken("token-gita-2");
        assertEquals("token-gita-2", MyFirebaseInstanceIDService.refreshedToken);
        assertEquals("token-gita-2", app().getSharedPreferences("ah_firebase", 0).getString("regId", ""));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etPhnNo)).setText("9876500052");
        ((EditText) login.findViewById(R.id.etPass)).setText("pw52");
        login.findViewById(R.id.btnlogin).performClick();
        // The login counts as finished once the next activity has been started.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The server has stored the token that was saved before login for gita's phone number.
        assertEquals("token-gita-2", server.fcmId("9876500052"));
    }

    @Test
    public void chatFromTheDirectorySendsToBothSidesAndAsksForThePush() throws Exception {
        TestApp.registerUser(server, "9876500053", "pw", "hari", "PROVIDER");
        TestApp.registerUser(server, "9876500054", "pw", "indu", "USER");
        TestApp.loggedIn(server, "9876500054", "pw");
        // Hari logs in last, and the directory on his home page then lists indu as its single row.
        TestApp.loggedIn(server, "9876500053", "pw");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        final RecyclerView directory = page(home).findViewById(R.id.rv_category);
        waitFor(() -> directory.getAdapter() != null && directory.getAdapter().getItemCount() == 1);
        TestApp.layout(directory);
        View row = directory.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("indu", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        final ImageView chatIcon = row.findViewById(R.id.chat);
        // The chat icon becomes visible only after the row has been bound, so the test waits for
        // it before clicking.
        waitFor(() -> chatIcon.getVisibility() == View.VISIBLE);
        chatIcon.performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The chat intent carries indu's phone number as user_id and her FCM key.
        assertEquals("9876500054", intent.getStringExtra("user_id"));
        assertEquals("token-9876500054", intent.getStringExtra("fcmkey"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        final RecyclerView messages = chat.findViewById(R.id.rv_messages);
        // An empty send makes no message and shows a toast instead.
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals("Type a message first", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_message)).setText("hello indu");
        chat.findViewById(R.id.btn_send).performClick();
        waitFor(() -> messages.getAdapter().getItemCount() == 1);
        TestApp.layout(messages);
        View bubble = messages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("hello indu", ((TextView) bubble.findViewById(R.id.message_text_layout)).getText().toString());
        // The sent bubble has view type 0, the same type the holder below is created with.
        assertEquals(0, messages.getAdapter().getItemViewType(0));

        // A row bound again to another message shows that message's time at once.
        List<Messages> two = new ArrayList<>();
        // Two messages from the same sender that differ only in their time text.
        for (String time : new String[]{"10:00 AM", "11:00 AM"}) {
            Messages message = new Messages();
            message.setFrom("9876500053");
            message.setType("text");
            message.setMsg_type("sender");
            message.setTime(time);
            two.add(message);
        }
        MessageAdapter adapter = new MessageAdapter(two, chat);
        MessageAdapter.MainViewHolder holder = adapter.createViewHolder(messages, 0);
        adapter.bindViewHolder(holder, 0);
        // Idling the main looper runs any work the first bind posted, so it cannot overwrite the
        // time after the second bind.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.bindViewHolder(holder, 1);
        assertEquals("11:00 AM", ((TextView) holder.itemView.findViewById(R.id.time_text_layout)).getText().toString());

        final Object[] theirs = new Object[1];
        // Reads indu's copy of the conversation, which is stored under her phone number and then
        // hari's.
        FirebaseDatabase.getInstance().getReference("messages/9876500054/9876500053").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each stored message comes back as a map of its fields.
                theirs[0] = dataSnapshot.getChildren().iterator().next().getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        waitFor(() -> theirs[0] != null);
        assertEquals("hello indu", ((Map<?, ?>) theirs[0]).get("message"));
        // Indu's copy is marked receiver, while the copy on hari's side is the one he sent.
        assertEquals("receiver", ((Map<?, ?>) theirs[0]).get("msg_type"));
        // The send also makes the server record one push request, with the message text and indu's
        // key.
        waitFor(() -> server.pushes.size() == 1);
        assertEquals("hello indu", server.pushes.get(0).get("msg"));
        assertEquals("token-9876500054", server.pushes.get(0).get("fcm"));
    }
}

/*
 * Binds a list of chat Messages to a RecyclerView with two row layouts. getItemViewType maps
 * msg_type "sender" to VIEW_OUT and anything else to VIEW_IN, and onCreateViewHolder inflates
 * message_single_layout1 or message_single_layout for those. onBindViewHolder casts the holder
 * back by the same type value before filling in time and text. Both holders extend MainViewHolder
 * so one adapter type can return either, and each bind also starts a one-shot read of the sender's
 * users node in Firebase Realtime Database.
 */
package com.mellatix.mobileapp.bonrixrechargegrid.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatix.mobileapp.bonrixrechargegrid.R;
import com.mellatix.mobileapp.bonrixrechargegrid.chat.ChatActivity;
import com.mellatix.mobileapp.bonrixrechargegrid.model.Messages;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MainViewHolder> {
    private String TAG = "MessageAdapter";
    /**
     * onBindViewHolder compares against the literals 1 and 0, so a change to these values must be
     * made there too.
     */
    private final int VIEW_IN = 1;
    private final int VIEW_OUT = 0;
    Context context;
    DatabaseReference mMessageDatabase = null;
    private List<Messages> mMessageList;
    /**
     * Reassigned on every bind, so it points only at the most recently bound sender's node.
     */
    private DatabaseReference mUserDatabase;
    /**
     * The list is held by reference; whoever changes it must notify the adapter for rows to
     * update.
     */
    public MessageAdapter(java.util.List<com.mellatix.mobileapp.bonrixrechargegrid.model.Messages> mMessageList, ChatActivity context) {
        this.mMessageList = mMessageList;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        Messages c = mMessageList.get(position);
        // Example: "Sender" matches ignoring case and gives VIEW_OUT (0); "receiver" or any other
        // text gives VIEW_IN (1).
        if(c.getMsg_type().equalsIgnoreCase("sender"))
        {
            return VIEW_OUT;
        }else {
           return VIEW_IN;
        }

    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two values, so each type it produces has a case here.
        switch (viewType) {
            case VIEW_OUT:
                return new MessageViewHolder1(LayoutInflater.from(context).inflate(R.layout.message_single_layout1, parent, false));
            case VIEW_IN:
                return new MessageViewHolder(LayoutInflater.from(context).inflate(R.layout.message_single_layout, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MainViewHolder holder, int position) {

        // Type 1 (VIEW_IN) rows were created as MessageViewHolder, so this cast matches
        // onCreateViewHolder.
        if(holder.getItemViewType() == 1) {
            final MessageViewHolder viewHolder = (MessageViewHolder) holder;
            Messages c = mMessageList.get(position);
            String from_user = c.getFrom();
            String message_type = c.getType();
            String msg_type = c.getMsg_type();
            String msg_time = c.getTime();

            Log.e(TAG, "msg_type...." + msg_type);
            // The time is the bound message's, set now, so a recycled row shows no other time.
            viewHolder.messagmeTime.setText(msg_time);
            // users/<from> is read once per bind; no listener stays attached.
            mUserDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(from_user);
            mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String name = dataSnapshot.child("name").getValue().toString();
                    String image = dataSnapshot.child("thumb_image").getValue().toString();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Only "text" messages show their body; other types hide messageText but keep the
            // time. The text branch sets VISIBLE again because a recycled holder may still be GONE
            // from an earlier non-text message.
            if (message_type.equalsIgnoreCase("text")) {
                viewHolder.messageText.setText(c.getMessage());
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messagmeTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.messageText.setVisibility(View.GONE);
                viewHolder.messagmeTime.setVisibility(View.VISIBLE);
            }

        }else if(holder.getItemViewType() == 0) {
            // Type 0 (VIEW_OUT) rows were built as MessageViewHolder1 from message_single_layout1;
            // binding follows the same steps as the incoming branch.
            final MessageViewHolder1 viewHolder = (MessageViewHolder1) holder;
            Messages c = mMessageList.get(position);
            String from_user = c.getFrom();
            String message_type = c.getType();
            String msg_type = c.getMsg_type();
            String msg_time = c.getTime();

            Log.e(TAG, "msg_type...." + msg_type);

            // The time is the bound message's, set now, so a recycled row shows no other time.
            viewHolder.messagmeTime.setText(msg_time);
            // users/<from> is read once per bind; no listener stays attached.
            mUserDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(from_user);
            mUserDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String name = dataSnapshot.child("name").getValue().toString();
                    String image = dataSnapshot.child("thumb_image").getValue().toString();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // As above, VISIBLE is restored for text because a recycled sender row may have had
            // its text hidden.
            if (message_type.equalsIgnoreCase("text")) {
                viewHolder.messageText.setText(c.getMessage());
                viewHolder.messageText.setVisibility(View.VISIBLE);
                viewHolder.messagmeTime.setVisibility(View.VISIBLE);
            } else {
                viewHolder.messageText.setVisibility(View.GONE);
                viewHolder.messagmeTime.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // The count follows the shared list directly.
        return mMessageList.size();
    }


    /**
     * Holder for incoming rows; both holder classes look up the same view ids, each in its own
     * layout.
     */
    public class MessageViewHolder extends MainViewHolder {

        public TextView messageText;

        public TextView messagmeTime;

        public MessageViewHolder(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.message_text_layout);
            messagmeTime = (TextView) view.findViewById(R.id.time_text_layout);
        }
    }

    /**
     * Holder for the user's own rows, built from message_single_layout1.
     */
    public class MessageViewHolder1 extends MainViewHolder {

        public TextView messageText;

        public TextView messagmeTime;

        public MessageViewHolder1(View view) {
            super(view);
            messageText = (TextView) view.findViewById(R.id.message_text_layout);
            messagmeTime = (TextView) view.findViewById(R.id.time_text_layout);
        }
    }

    /**
     * Common base so onCreateViewHolder and onBindViewHolder can handle both row kinds through one
     * type.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {
        public MainViewHolder(View itemView) {
            super(itemView);
        }
    }
}

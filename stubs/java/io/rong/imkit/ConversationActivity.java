// Stand-in for the RongCloud IM kit's conversation screen (io.rong.imkit), which can't be had here: the messages of this process.
package io.rong.imkit;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavanor.com.facehelp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Message;

public class ConversationActivity extends Activity {
    // targetId -> title of every private conversation opened so far, in the order opened.
    public static final Map<String, String> conversations = new LinkedHashMap<String, String>();
    /**
     * Messages are kept only in this process's memory, and a sent one reaches no other user,
     * whereas RongCloud's kit stores messages and delivers them through its server.
     */
    private static final Map<String, List<Message>> messages = new HashMap<String, List<Message>>();

    private String targetId;
    private ArrayAdapter<String> adapter;

    static List<Message> messagesOf(String targetId) {
        List<Message> list = messages.get(targetId);
        if (list == null) {
            list = new ArrayList<Message>();
            messages.put(targetId, list);
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_conversation);
        targetId = getIntent().getStringExtra("targetId");
        ((TextView) findViewById(R.id.rc_title)).setText(getIntent().getStringExtra("title"));
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.rc_list)).setAdapter(adapter);
        final EditText edit = (EditText) findViewById(R.id.rc_edit);
        Button send = (Button) findViewById(R.id.rc_send);
        send.setOnClickListener(v -> {
            String text = edit.getText().toString().trim();
            if (text.length() > 0) {
                messagesOf(targetId).add(new Message(targetId, RongIM.currentUserId, text));
                edit.setText("");
                refresh();
            }
        });
        refresh();
    }

    private void refresh() {
        adapter.clear();
        for (Message message : messagesOf(targetId)) {
            String sender = targetId.equals(message.getSenderUserId()) ? conversations.get(targetId) : "我";
            adapter.add(sender + ": " + message.getContent());
        }
    }
}

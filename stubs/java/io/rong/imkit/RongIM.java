// Stand-in for the RongCloud IM kit's RongIM (io.rong.imkit), which can't be had here: private chat within this process.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {
    private static RongIM instance;
    // The server stand-in issues tokens as "<userId>:<random>"; the part before the colon is the user.
    static String currentUserId;
    static final Map<Conversation.ConversationType, InputProvider.ExtendProvider[]> extendProviders =
            new HashMap<Conversation.ConversationType, InputProvider.ExtendProvider[]>();

    public static void init(Context context) {
        RongContext.init(context);
        instance = new RongIM();
    }

    public static RongIM getInstance() {
        return instance;
    }

    public RongIMClientWrapper getRongIMClient() {
        return new RongIMClientWrapper();
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Any non-empty token connects here and onError is never called, whereas RongCloud
            // checks the token with its server and can report errors.
            if (TextUtils.isEmpty(token)) {
                callback.onTokenIncorrect();
            } else {
                currentUserId = token.split(":")[0];
                callback.onSuccess(currentUserId);
            }
        });
        return instance;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        extendProviders.put(type, providers);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        ConversationActivity.conversations.put(targetId, title);
        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

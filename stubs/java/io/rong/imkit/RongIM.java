// Stand-in for the RongCloud IM kit (io.rong.imkit.RongIM), a plain one: chat is another company's
// service. Opening the conversation list or a private chat starts an intent of this stand-in's own
// (actions io.rong.imkit.CONVERSATION_LIST / io.rong.imkit.PRIVATE_CHAT, extras targetId/title).
// There are no messages here: the unread count is 0 and is told to a listener when it is set.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class RongIM {

    private static final RongIM sInstance = new RongIM();
    private int mUnreadCount = 0;
    private OnReceiveUnreadCountChangedListener mListener;

    public interface OnReceiveUnreadCountChangedListener {
        void onMessageIncreased(int count);
    }

    public static void init(Context context) {
        // nothing to connect to here
    }

    /** Connects with the IM token the app server gave at login; answers on the main thread, as the kit does. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token); // the kit's user id for the token is not known here
            }
        });
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
                                                       Conversation.ConversationType... types) {
        mListener = listener;
        if (listener != null) {
            listener.onMessageIncreased(mUnreadCount);
        }
    }

    public void startConversationList(Context context) {
        start(context, new Intent("io.rong.imkit.CONVERSATION_LIST"));
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Intent intent = new Intent("io.rong.imkit.PRIVATE_CHAT");
        intent.putExtra("targetId", targetId);
        intent.putExtra("title", title);
        start(context, intent);
    }

    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

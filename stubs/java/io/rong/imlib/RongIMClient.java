// Stand-in for the RongCloud SDK (io.rong.*), which can't be had here.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * An in-process IM client with no server. Connecting with a token makes this client that user;
 * the user id is the token's part before its first ':', or the whole token when it has none.
 * Every callback and listener is called later on the main looper, as from the SDK's own thread.
 * A message sent to the connected user comes back to the receive listener; any other message is
 * kept in the outbox.
 * <p>
 * Test hooks: {@link #sentMessages()} is the outbox, and {@link #getOnReceiveMessageListener()}
 * is the app's listener, through which a test plays the other phone.
 */
public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private static Context context;
    private static final List<Class<? extends MessageContent>> messageTypes = new ArrayList<>();
    private static final List<Message> outbox = new ArrayList<>();
    private static ConnectionStatusListener statusListener;
    private static OnReceiveMessageListener receiveListener;
    private static volatile ConnectionStatusListener.ConnectionStatus status =
            ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private static volatile String userId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void init(Context appContext, String appKey) {
        context = appContext;
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        if (type.getAnnotation(MessageTag.class) == null) {
            throw new IllegalArgumentException(type.getName() + " has no @MessageTag");
        }
        if (!messageTypes.contains(type)) {
            messageTypes.add(type);
        }
    }

    /**
     * An empty token gives onTokenIncorrect; any other connects as the user named in it.
     */
    public static void connect(final String token, final ConnectCallback callback) {
        setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        post(() -> {
            if (TextUtils.isEmpty(token)) {
                userId = null;
                setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                if (callback != null) {
                    callback.onTokenIncorrect();
                }
                return;
            }
            int colon = token.indexOf(':');
            userId = colon < 0 ? token : token.substring(0, colon);
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            if (callback != null) {
                callback.onSuccess(userId);
            }
        });
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /**
     * Test hook: the listener that the app registered, to hand it messages from another user.
     */
    public static OnReceiveMessageListener getOnReceiveMessageListener() {
        return receiveListener;
    }

    /**
     * Test hook: the messages sent to other users, oldest first. A test may clear it.
     */
    public static List<Message> sentMessages() {
        return outbox;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /**
     * Fails with NOT_CONNECTED unless connected. A message to the connected user itself reaches
     * the receive listener; a registered type arrives decoded from its encode() bytes through its
     * byte[] constructor, as the receiving side would build it.
     */
    public void sendMessage(final Message message, String pushContent, String pushData,
                            final IRongCallback.ISendMessageCallback callback) {
        post(() -> {
            if (callback != null) {
                callback.onAttached(message);
            }
            if (status != ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                if (callback != null) {
                    callback.onError(message, ErrorCode.NOT_CONNECTED);
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(message);
            }
            if (TextUtils.equals(message.getTargetId(), userId)) {
                if (receiveListener != null) {
                    receiveListener.onReceived(Message.obtain(userId, Conversation.ConversationType.PRIVATE,
                            received(message.getContent())), 0);
                }
            } else {
                outbox.add(message);
            }
        });
    }

    public void disconnect() {
        userId = null;
        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public void logout() {
        disconnect();
    }

    private static MessageContent received(MessageContent content) {
        if (!messageTypes.contains(content.getClass())) {
            return content;
        }
        try {
            Constructor<? extends MessageContent> decoder = content.getClass().getDeclaredConstructor(byte[].class);
            decoder.setAccessible(true);
            return decoder.newInstance((Object) content.encode());
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * Tells the status listener, on the main looper, when the status changes.
     */
    private static void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (status == newStatus) {
            return;
        }
        status = newStatus;
        post(() -> {
            if (statusListener != null) {
                statusListener.onChanged(newStatus);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public enum ErrorCode {
        NOT_CONNECTED
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus status);

        enum ConnectionStatus {
            CONNECTED,
            CONNECTING,
            DISCONNECTED,
            KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }
}

// Stand-in for the YunBa push cloud SDK (io.yunba.android.manager): no network; subscriptions are
// remembered, and deliver() plays the part of the cloud by broadcasting a pushed message
// with the app's package name as its category, as the SDK does.
package io.yunba.android.manager;

import android.content.Context;
import android.content.Intent;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttToken;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class YunBaManager {

    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    public static final String MQTT_TOPIC = "topic";
    public static final String MQTT_MSG = "message";

    private static final Set<String> TOPICS = new HashSet<String>();
    private static boolean started;

    public static synchronized void start(Context context) {
        started = true;
    }

    /** 未 start 时订阅失败 */
    public static void subscribe(Context context, String[] topics, IMqttActionListener listener) {
        MqttToken token = new MqttToken(context.getPackageName());
        token.internalTok.setTopics(topics);
        synchronized (YunBaManager.class) {
            if (started) {
                Collections.addAll(TOPICS, topics);
            }
        }
        if (started) {
            listener.onSuccess(token);
        } else {
            listener.onFailure(token, new MqttException(MqttException.REASON_CODE_CLIENT_NOT_CONNECTED));
        }
    }

    /** 推送一条消息：仅已订阅的 topic 发出广播 MESSAGE_RECEIVED_ACTION（extra "topic"、"message"） */
    public static boolean deliver(Context context, String topic, String message) {
        synchronized (YunBaManager.class) {
            if (!TOPICS.contains(topic)) {
                return false;
            }
        }
        context.sendBroadcast(new Intent(MESSAGE_RECEIVED_ACTION).addCategory(context.getPackageName()).setPackage(context.getPackageName())
                .putExtra(MQTT_TOPIC, topic).putExtra(MQTT_MSG, message));
        return true;
    }
}

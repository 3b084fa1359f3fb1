/*
 * Bridges push SDK callbacks to PushServiceClient under the platform label "XiaoMi". A successful
 * register command forwards the registration id. Clicked notifications and pass-through messages
 * both forward their message id and content. Arrival notifications and other command results are
 * ignored.
 */
package com.peldevia.paypkg.service.server;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {

    private String mRegId;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    private String mTopic;


    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // The first command argument holds the registration id; it is null when there are no
        // arguments.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only result code 0 is forwarded, so failed registrations never reach the client.
            if (miPushCommandMessage.getResultCode() == 0L) {
                mRegId = cmdArg1;
                PushServiceClient.getClient().onReceiveClientId(context,"XiaoMi",mRegId);
            }
        } else {
            miPushCommandMessage.getReason();
        }
    }
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {

    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {

        // Clicked notifications and pass-through messages use the same call, so the client cannot
        // tell which kind arrived.
        String messageId = message.getMessageId();
        String data = message.getContent();

       PushServiceClient.getClient().onReceiveMessageData(context,"XiaoMi",messageId,data);

    }
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
       String messageId = message.getMessageId();
       String data = message.getContent();

       PushServiceClient.getClient().onReceiveMessageData(context,"XiaoMi",messageId,data);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {

    }



}

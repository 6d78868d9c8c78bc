// Stand-in for Tencent IM SDK TIMMessageListener: receives the messages delivered to this process.
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}

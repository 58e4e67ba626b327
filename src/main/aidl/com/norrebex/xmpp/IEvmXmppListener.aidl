package com.norrebex.xmpp;

// XMPP 守护服务回调：result 为操作结果
interface IEvmXmppListener {
    void onEvmXmppListener(int result);
}

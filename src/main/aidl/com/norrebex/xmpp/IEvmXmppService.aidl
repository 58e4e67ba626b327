package com.norrebex.xmpp;

import com.norrebex.xmpp.IEvmXmppInfo;
import com.norrebex.xmpp.IEvmXmppListener;

// XMPP 守护服务：登记、注销推送账号，启动推送连接，查询某应用是否已登记
interface IEvmXmppService {
    void addXmppAccount(in IEvmXmppInfo appActivateAccountXmppInfo, IEvmXmppListener evmXmppListener);

    void removeXmppAccount(in IEvmXmppInfo appActivateAccountXmppInfo, IEvmXmppListener evmXmppListener);

    void startNotification();

    boolean queryAccount(String applicationId);
}

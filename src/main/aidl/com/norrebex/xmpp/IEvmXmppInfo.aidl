package com.norrebex.xmpp;

parcelable IEvmXmppInfo;

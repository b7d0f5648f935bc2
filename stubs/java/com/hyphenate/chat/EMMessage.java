// Stand-in for the Hyphenate IM SDK (com.hyphenate.chat.EMMessage): an IM message; only passed around as a type here.
package com.hyphenate.chat;

public class EMMessage {
}

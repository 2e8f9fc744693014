// Stand-in for the Meiqia chat SDK (a chat service): a chat message; the app only counts them.
package com.meiqia.core.bean;

public class MQMessage {
}

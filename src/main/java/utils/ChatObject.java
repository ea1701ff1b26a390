package utils;

/**
 * One entry of a chat, as ChatContract's presenter lists them.
 */
public class ChatObject {
}

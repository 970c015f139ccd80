package com.gardevo.lngshop.library.stomp;

/**
 * The command of a STOMP frame, e.g. "SEND" or "MESSAGE".
 */
public class Command {
}

package com.gardevo.lngshop.library.stomp;

/**
 * The command of a STOMP frame, e.g. "SEND" or "MESSAGE".
 */
public class Command {

    private final String command;

    public Command(String command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return command;
    }
}

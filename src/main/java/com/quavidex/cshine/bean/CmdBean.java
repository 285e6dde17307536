/*
 * Pairs a frame's bytes with its command head; both are set once in the constructor and are only
 * read afterwards.
 */
package com.quavidex.cshine.bean;

/**
 * A packed frame waiting in BleManager's send queue, with its command head.
 */
public class CmdBean {
    private byte cmdHead;
    private byte[] cmd;

    /**
     * The array is stored as passed, not copied, so later changes to it show through getCmd.
     */
    public CmdBean(byte cmdHead, byte[] cmd) {
        this.cmdHead = cmdHead;
        this.cmd = cmd;
    }

    public byte getCmdHead() {
        return cmdHead;
    }

    public byte[] getCmd() {
        return cmd;
    }
}

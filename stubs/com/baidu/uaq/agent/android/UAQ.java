/*
 * Stand-in for the monitoring agent, which no registry serves: the app only takes its single
 * instance.
 */
package com.baidu.uaq.agent.android;

public class UAQ {
    private static final UAQ INSTANCE = new UAQ();

    public static UAQ getInstance() {
        return INSTANCE;
    }
}

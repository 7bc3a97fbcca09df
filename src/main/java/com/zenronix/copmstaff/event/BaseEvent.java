package com.zenronix.copmstaff.event;

/**
 * 事件基类
 */

public class BaseEvent {
}

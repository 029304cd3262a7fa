package com.selnevex.pro.app.event;

public class EventHub {
}

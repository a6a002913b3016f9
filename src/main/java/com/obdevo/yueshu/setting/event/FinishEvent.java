package com.obdevo.yueshu.setting.event;

public class FinishEvent {
}

package com.zalrarex.text.ios.model;

public class ThemeItem {
}

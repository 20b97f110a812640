package com.rallato.projectpro.custom.domain;

/**
 * A control that a popup window hands back to its controller.
 */
public class MyControl {
}

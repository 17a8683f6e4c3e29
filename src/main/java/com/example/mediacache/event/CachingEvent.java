package com.example.mediacache.event;

/**
 * Progress of a cache; nothing sends it yet.
 */
public class CachingEvent {
}

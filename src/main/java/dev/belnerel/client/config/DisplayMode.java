package dev.belnerel.client.config;

/** How a metric is rendered: as text, as a graph, or both. */
public enum DisplayMode { TEXT, GRAPH, BOTH }

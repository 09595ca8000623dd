package cn.belvivo.map.api.maps.dto;

/**
 * An element of a service shown on the map.
 */
public class ServiceElement {
}

package net.ixlalor.two.vrlaunch.interfaces;

/**
 * The video service's Retrofit interface.
 */
public interface IApi {
}

/*
 * Declares an empty public class in the downloader package, with no fields or methods.
 */
package com.galnovex.downloader;

public class DownloaderList {

}

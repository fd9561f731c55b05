/*
 * Describes one download as public string fields. The short constructor takes a path, URL and open
 * flag and works out the file name and extension from the URL. The long constructor copies every
 * value exactly as given and derives nothing.
 */
package com.galnovex.downloader.model;

/**
 * 下载文件信息存储
 */
public class DownloaderFile {
	
	public String id,name,localpath,url,state,size,downsize,open,exe,notification;

	public DownloaderFile(String localpath, String url, String open) {
		super();
		this.localpath = localpath;
		this.url = url;
		this.open = open;
		if(url != null && url.length() > 0){
			try{
				// If the URL has no "/", lastIndexOf returns -1, so the start index is 0 and the
				// whole URL becomes the name.
				name = url.substring(url.lastIndexOf("/")+1,url.length());
			}catch(Exception ex){
				ex.printStackTrace();
				name = "_file_"+url.length()+".temp";
			}
			try{
				// exe keeps its leading dot. For a name with no dot, such as "setup", lastIndexOf
				// gives -1 and substring(-1) throws, so exe falls back to ".temp".
				exe = name.substring(name.lastIndexOf("."),name.length());
			}catch(Exception ex){
				ex.printStackTrace();
				exe = ".temp";
			}
		}
	}

	public DownloaderFile(String id, String name, String localpath, String url,
			String state, String size, String downsize, String open,
			String notification) {
		super();
		this.id = id;
		this.name = name;
		this.localpath = localpath;
		this.url = url;
		this.state = state;
		this.size = size;
		this.downsize = downsize;
		this.open = open;
		this.notification = notification;
	}

	
}

/*
 * Groups a filter keyword, four port numbers (local and remote communication, configuration and
 * probing) and a server address. The no-argument constructor is private, so outside code gets
 * instances only through EntryBeanBuilder. Its build passes the builder to a second private
 * constructor that copies all six values. Setters can still change the values afterwards, and any
 * port left unset in the builder stays 0.
 */
package com.telbevan.telbevan.bean;

public class EntryBean {

	/**
	 * 过滤关键字
	 */
	private String filterTag;

	/**
	 * 本地通讯端口
	 */
	private int localCommunicationPort;

	/**
	 * 远程通讯端口
	 */
	private int remoteCommunicationPort;

	/**
	 * 配置端口
	 */
	private int smartConfigPort;

	/**
	 * 探询端口
	 */
	private int probePort;

	/**
	 * 服务器地址
	 */
	private String url;

	public String getFilterTag() {
		return filterTag;
	}

	public void setFilterTag(String filterTag) {
		this.filterTag = filterTag;
	}

	public int getLocalCommunicationPort() {
		return localCommunicationPort;
	}

	public void setLocalCommunicationPort(int localCommunicationPort) {
		this.localCommunicationPort = localCommunicationPort;
	}

	public int getRemoteCommunicationPort() {
		return remoteCommunicationPort;
	}

	public void setRemoteCommunicationPort(int remoteCommunicationPort) {
		this.remoteCommunicationPort = remoteCommunicationPort;
	}

	public int getSmartConfigPort() {
		return smartConfigPort;
	}

	public void setSmartConfigPort(int smartConfigPort) {
		this.smartConfigPort = smartConfigPort;
	}

	public int getProbePort() {
		return probePort;
	}

	public void setProbePort(int probePort) {
		this.probePort = probePort;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Unused by the builder path; being private, it blocks creation without a builder.
	 */
	private EntryBean() {
	}

	/**
	 * A mutable staging object; each setter returns the builder so that calls can be chained
	 * before build.
	 */
	public static class EntryBeanBuilder {
		private String filterTag;

		private int localCommunicationPort;

		private int remoteCommunicationPort;

		private int smartConfigPort;

		private int probePort;

		private String url;

		public EntryBeanBuilder filterTag(String filterTag) {
			this.filterTag = filterTag;
			return this;
		}

		public EntryBeanBuilder localCommunicationPort(int localCommunicationPort) {
			this.localCommunicationPort = localCommunicationPort;
			return this;
		}

		public EntryBeanBuilder remoteCommunicationPort(int remoteCommunicationPort) {
			this.remoteCommunicationPort = remoteCommunicationPort;
			return this;
		}

		public EntryBeanBuilder smartConfigPort(int smartConfigPort) {
			this.smartConfigPort = smartConfigPort;
			return this;
		}

		public EntryBeanBuilder probePort(int probePort) {
			this.probePort = probePort;
			return this;
		}

		public EntryBeanBuilder url(String url) {
			this.url = url;
			return this;
		}

		/**
		 * Makes a new EntryBean from the current values; later builder changes do not reach items
		 * already built.
		 */
		public EntryBean build() {
			return new EntryBean(this);
		}
	}

	private EntryBean(EntryBeanBuilder builder) {
		this.filterTag = builder.filterTag;
		this.localCommunicationPort = builder.localCommunicationPort;
		this.probePort = builder.probePort;
		this.remoteCommunicationPort = builder.remoteCommunicationPort;
		this.smartConfigPort = builder.smartConfigPort;
		this.url = builder.url;
	}

}

package com.infoteria.fenratra.net.http;

/** Stand-in for the host's HTTP server process; the servlet only hands it on. */
public class HttpProcess {
}

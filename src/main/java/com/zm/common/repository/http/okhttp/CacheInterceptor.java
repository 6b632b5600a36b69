/*
 * An OkHttp interceptor that stores some responses through CacheManager while they are being read.
 * It lets the request proceed, then checks that the response succeeded and has a body. If the
 * "isCache" header is "1", it strips Vary and stores the response. Its body is wrapped so that
 * each byte the caller reads is also written to the cache entry. Any other successful response
 * with a body evicts the cached entry for that request, and failed responses pass through
 * untouched.
 */
package com.zm.common.repository.http.okhttp;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheManager;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

public class CacheInterceptor implements Interceptor {

	public Context context;

	public CacheInterceptor(Context context) {
		this.context = context;
	}


	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		// A rebuilt copy of the request URL, attached to the response that gets cached.
		HttpUrl url = request.url().newBuilder().build();
		Response response = chain.proceed(request);
		// 请求成功且有响应体
		if (response.isSuccessful() && HttpHeaders.hasBody(response)) {
			// Only the exact value "1" turns caching on; a missing header or any other value leads
			// to eviction instead.
			String isCache = response.header("isCache");
			if("1".equals(isCache)) {
				// 移除Vary Header
				Headers headers = response.headers();
				Headers.Builder headersBuilder = headers.newBuilder();
				// The stored copy carries no Vary header at all, whatever the server sent.
				headersBuilder.removeAll("Vary");
				Response cacheResponse = response.newBuilder()
						.headers(headersBuilder.build())
						.request(request.newBuilder()
								.url(url).build())
						.build();
				CacheManager cacheManager = CacheManager.getInstance(context);
				CacheRequest cacheRequest = cacheManager.putCache(cacheResponse);
				// The caller receives the wrapped response, so the entry is only complete once the
				// caller reads the body to the end.
				cacheResponse = cacheWritingResponse(cacheRequest, cacheResponse);
				return cacheResponse;
			}else{
				// A successful response not marked for caching removes any earlier stored copy, so
				// a stale body is not served later.
				CacheManager cacheManager = CacheManager.getInstance(context);
				cacheManager.removeCache(request);
			}
		}
		return response;
	}

	/**
	 * Tees the body into the cache sink. If there is no cache request or no body sink, the
	 * response is returned as it came.
	 */
	private Response cacheWritingResponse(final CacheRequest cacheRequest,
	                                      Response response) throws IOException {
		if (cacheRequest == null) return response;
		Sink cacheBodyUnbuffered = cacheRequest.body();
		if (cacheBodyUnbuffered == null) return response;
		final BufferedSource source = response.body().source();
		final BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);

		Source cacheWritingSource = new Source() {
			public boolean cacheRequestClosed;

			@Override
			public void close() throws IOException {
				// If the stream is closed before the end, it tries to drain the rest within 100
				// ms. If that fails, the cache write is aborted so that a truncated body is not
				// kept. After a normal end-of-stream, cacheRequestClosed is already true and this
				// step is skipped.
				if (!cacheRequestClosed
						&& !Util.discard(this, 100,
						TimeUnit.MILLISECONDS)) {
					cacheRequestClosed = true;
					cacheRequest.abort();
				}
				source.close();
			}

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead;
				try {
					bytesRead = source.read(sink, byteCount);
				} catch (IOException e) {
					// A network read error aborts the cache entry once, then rethrows to the
					// caller.
					if (!cacheRequestClosed) {
						cacheRequestClosed = true;
						cacheRequest.abort();
					}
					throw e;
				}

				// At end of stream the cache sink is closed once, which completes the stored body.
				if (bytesRead == -1) {
					if (!cacheRequestClosed) {
						cacheRequestClosed = true;
						cacheBody.close();
					}
					return -1;
				}

				// The new bytes are the last bytesRead bytes of sink. If sink held 100 bytes and
				// 50 were read, 50 bytes are copied from offset 100.
				sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
				// Pushes full segments on to the cache sink as reading goes, rather than holding
				// the whole body in memory.
				cacheBody.emitCompleteSegments();
				return bytesRead;
			}

			@Override
			public Timeout timeout() {
				return source.timeout();
			}
		};

		// The new body keeps the original content type and length, so callers see the same
		// metadata.
		String contentType = response.header("Content-Type");
		long contentLength = response.body().contentLength();
		return response.newBuilder()
				.body(new RealResponseBody(contentType, contentLength, Okio.buffer(cacheWritingSource)))
				.build();
	}

}

package com.huawei.rcs.social.adpater.req;

import com.google.api.client.http.AbstractHttpContent;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpHeaders;
import com.google.api.client.http.HttpMediaType;
import com.google.api.client.http.HttpRequest;
import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Serialized "multipart/form-data" data specification
 */
public final class MultipartFormDataContent extends AbstractHttpContent {

	/**
	 * Default boundary string.
	 */
	private static final String DEFAULT_BOUNDARY = "END_OF_PART";

	private static final String CR_LF = "\r\n";
	private static final byte[] CR_LF_BYTES = CR_LF.getBytes();
	private static final String CONTENT_TYPE = "Content-Type: ";
	private static final byte[] CONTENT_TYPE_BYTES = CONTENT_TYPE.getBytes();
	private static final String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: binary";
	private static final byte[] CONTENT_TRANSFER_ENCODING_BYTES = CONTENT_TRANSFER_ENCODING.getBytes();
	private static final String CONTENT_DISPOSITION = "Content-Disposition: form-data";
	private static final byte[] CONTENT_DISPOSITION_BYTES = CONTENT_DISPOSITION.getBytes();
	private static final String SEMICOLON = "; ";
	private static final byte[] SEMICOLON_BYTES = SEMICOLON.getBytes();
	private static final String QUOTE = "\"";
	private static final byte[] QUOTE_BYTES = QUOTE.getBytes();
	private static final String NAME = "name=";
	private static final byte[] NAME_BYTES = NAME.getBytes();
	private static final String FILE_NAME = "filename=";
	private static final byte[] FILE_NAME_BYTES = FILE_NAME.getBytes();
	private static final String TWO_DASHES = "--";
	private static final byte[] TWO_DASHES_BYTES = TWO_DASHES.getBytes();

	/** List of parts, in order. */
	private final Collection<FormDataPartWrapper> partWrappers;

	private String boundary;

	public static class FormDataPartWrapper {
		private HttpContent part;
		private String partName;
		private String partFileName;

		/**
		 * @param part content parts.
		 * @param partName content parts name.
		 */
		public FormDataPartWrapper(HttpContent part, String partName) {
			// "" marks a plain field with no file name.
			this(part, partName, "");
		}

		/**
		 * @param part content parts.
		 * @param partName content parts name.
		 * @param partFileName This content parts file name when it is uploading
		 * file.
		 */
		public FormDataPartWrapper(HttpContent part, String partName, String partFileName) {
			this.part = part;
			this.partName = partName;
			this.partFileName = partFileName;
		}

		/**
		 * @param boundary boundary bytes written after the part.
		 * @return the total byte number of the part, 0 if there is no content, -1 if unknown.
		 */
		private long getLength(byte[] boundary) {
			// the total byte number of the part.
			long len = 0L;

			// A part with no content adds 0 bytes, matching writeTo, which skips such parts
			// entirely.
			if (part == null) {
				return len;
			}

			// CR_LF_BYTES
			len += CR_LF_BYTES.length;
			// CONTENT_DISPOSITION_BYTES
			len += CONTENT_DISPOSITION_BYTES.length;

			// SEMICOLON_BYTES
			len += SEMICOLON_BYTES.length;
			// NAME_BYTES
			len += NAME_BYTES.length;
			// QUOTE_BYTES
			len += QUOTE_BYTES.length;
			// partName must not be null. getBytes() uses the default charset, the same as writeTo,
			// so the counts agree.
			len += partName.getBytes().length;
			// QUOTE_BYTES
			len += QUOTE_BYTES.length;

			// When uploading the file, and then add the file name
			if (!"".equals(partFileName)) {
				// SEMICOLON_BYTES
				len += SEMICOLON_BYTES.length;
				// FILE_NAME_BYTES
				len += FILE_NAME_BYTES.length;
				// QUOTE_BYTES
				len += QUOTE_BYTES.length;
				// partFileName must not be null; "" means no filename attribute.
				len += partFileName.getBytes().length;
				// QUOTE_BYTES
				len += QUOTE_BYTES.length;
			}

			// CR_LF_BYTES
			len += CR_LF_BYTES.length;

			// With no type, no Content-Type line is counted, as in writeTo.
			String contentType = part.getType();
			if (contentType != null) {
				byte[] contentTypeBytes = contentType.getBytes();
				// CONTENT_TYPE_BYTES
				len += CONTENT_TYPE_BYTES.length;
				len += contentTypeBytes.length;
				// CR_LF_BYTES
				len += CR_LF_BYTES.length;
			}
			// CR_LF_BYTES
			len += CR_LF_BYTES.length;

			// If the content length cannot be read, it is logged and counted as 0.
			long l = 0L;
			try {
				l = part.getLength();
			} catch (IOException e) {
				log(Level.SEVERE, "计算HttpContent part长度发生异常:" + e.getMessage());
			}
			if (l < 0) {
				return -1L;
			}
			len += l;
			// CR_LF_BYTES
			len += CR_LF_BYTES.length;
			// TWO_DASHES_BYTES
			len += TWO_DASHES_BYTES.length;
			// Each part ends with CRLF--boundary, which also acts as the delimiter before the next
			// part.
			len += boundary.length;

			return len;
		}

		/**
		 * Logs the header sequence writeTo would emit, with a placeholder instead of the content,
		 * so the part body is not read. part must not be null; callers skip null parts.
		 */
		public void printFormData(String boundary) {
			log(Level.INFO, CR_LF);
			log(Level.INFO, CONTENT_DISPOSITION);
			log(Level.INFO, SEMICOLON);
			log(Level.INFO, NAME);
			log(Level.INFO, QUOTE);
			log(Level.INFO, partName);
			log(Level.INFO, QUOTE);
			// When uploading the file, and then add the file name
			if (!"".equals(partFileName)) {
				log(Level.INFO, SEMICOLON);
				log(Level.INFO, FILE_NAME);
				log(Level.INFO, QUOTE);
				log(Level.INFO, partFileName);
				log(Level.INFO, QUOTE);
			}
			log(Level.INFO, CR_LF);

			String contentType = part.getType();
			if (contentType != null) {
				log(Level.INFO, CONTENT_TYPE);
				log(Level.INFO, contentType);
				log(Level.INFO, CR_LF);
			}

			log(Level.INFO, CR_LF);

			log(Level.INFO, "~~~~ Part Content ~~~");

			log(Level.INFO, CR_LF);

			log(Level.INFO, TWO_DASHES);
			log(Level.INFO, boundary);
		}

		/**
		 * @param out stream the part is written to.
		 * @param boundary boundary bytes written after the part.
		 * @throws IOException if writing fails.
		 */
		public void writeTo(OutputStream out, byte[] boundary) throws IOException {
			log(Level.INFO, "-------------调用了FormDataPartWrapper "
					+ "的 writeTo 方法");
			out.write(CR_LF_BYTES);

			out.write(CONTENT_DISPOSITION_BYTES);

			out.write(SEMICOLON_BYTES);
			out.write(NAME_BYTES);
			out.write(QUOTE_BYTES);
			out.write(partName.getBytes());
			out.write(QUOTE_BYTES);

			// 上传文件才会加上文件名
			if (!"".equals(partFileName)) {
				out.write(SEMICOLON_BYTES);
				out.write(FILE_NAME_BYTES);
				out.write(QUOTE_BYTES);
				out.write(partFileName.getBytes());
				out.write(QUOTE_BYTES);
			}

			out.write(CR_LF_BYTES);

			String contentType = part.getType();
			if (contentType != null) {
				byte[] contentTypeBytes = contentType.getBytes();
				out.write(CONTENT_TYPE_BYTES);
				out.write(contentTypeBytes);
				out.write(CR_LF_BYTES);
			}

			// The blank line ends the part headers; content starts right after it.
			out.write(CR_LF_BYTES);

			part.writeTo(out);

			out.write(CR_LF_BYTES);
			out.write(TWO_DASHES_BYTES);
			out.write(boundary);
		}
	}

	/**
	 * Construct a new instance with the given parts and the default boundary
	 * word.
	 * 
	 * @param firstPart the first part(partName, partContent) to be added
	 * @param additionalParts further parts to be added
	 */
	public MultipartFormDataContent(FormDataPartWrapper firstPart, FormDataPartWrapper... additionalParts) {
		this(DEFAULT_BOUNDARY, firstPart, additionalParts);
	}

	/**
	 * Construct a new instance with the given parts and the given boundary
	 * word.
	 * 
	 * @param boundary boundary word.
	 * @param firstPart the first part(partName, partContent) to be added
	 * @param additionalParts further parts to be added
	 */
	public MultipartFormDataContent(String boundary, FormDataPartWrapper firstPart,
			FormDataPartWrapper... additionalParts) {

		// The boundary lives in the media type parameter; getBoundary and setBoundary read and
		// change it there.
		super(new HttpMediaType("multipart/form-data").setParameter("boundary", boundary));

		List<FormDataPartWrapper> partsWrapper;
		// additionalParts is null only when null is passed explicitly. firstPart is added even if
		// it is null.
		if (additionalParts != null) {
			partsWrapper = new ArrayList<FormDataPartWrapper>(1 + additionalParts.length);
			partsWrapper.add(firstPart);
			partsWrapper.addAll(Arrays.asList(additionalParts));
		} else {
			partsWrapper = new ArrayList<FormDataPartWrapper>(0);
			partsWrapper.add(firstPart);
		}
		this.partWrappers = partsWrapper;
		// Only printFormData uses this copy. setBoundary does not update it, so the log may then
		// show a different boundary than writeTo.
		this.boundary = boundary;
	}

	/**
	 * @param request request
	 */
	public void forRequest(HttpRequest request) {
		request.setContent(this);

		HttpHeaders headers = request.getHeaders();

		// Sets the MIME-Version header to 1.0.
		headers.setMimeVersion("1.0");
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		log(Level.INFO, "------------- 调用了MultipartFormDataContent的 writeTo 方法");
		printFormData();
		byte[] boundary = getBoundary().getBytes();

		// No CRLF here because every part begins with its own CRLF.
		out.write(TWO_DASHES_BYTES);
		out.write(boundary);

		for (FormDataPartWrapper partWrapper : partWrappers) {
			if (partWrapper.part != null) {
				partWrapper.writeTo(out, boundary);
			}
		}

		// Right after the last part's boundary, this forms the closing delimiter --boundary--.
		// With no non-null parts the body is just "----boundary--" plus CRLF wording aside: "--",
		// boundary, "--", CRLF.
		out.write(TWO_DASHES_BYTES);
		out.write(CR_LF_BYTES);

		out.flush();

	}

	public void printFormData() {
		log(Level.INFO, TWO_DASHES);
		log(Level.INFO, boundary);
		for (FormDataPartWrapper partWrapper : partWrappers) {
			if (partWrapper.part != null) {
				partWrapper.printFormData(boundary);
			}
		}

		log(Level.INFO, TWO_DASHES);
		log(Level.INFO, CR_LF);
	}

	private void printBytes(byte[] bytes) {
		String result = new String(bytes);
		log(Level.INFO, result);
	}

	private static void log(Level level, String msg) {
		Logger logger = Logger.getLogger(MultipartFormDataContent.class.getName());
		logger.log(level, msg);
	}

	@Override
	public long computeLength() throws IOException {
		System.out.println("--------- 调用了MultipartFormDataContent的computeLength方法");
		// the total bytes of this MultipartFormDataContent.
		long len = 0L;

		// Totals must follow writeTo: the opening --boundary, each part, then the closing -- and
		// CRLF.
		byte[] boundary = getBoundary().getBytes();

		// TWO_DASHES_BYTES
		len += TWO_DASHES_BYTES.length;

		len += boundary.length;

		// The length of each part
		for (FormDataPartWrapper partWrapper : partWrappers) {
			long partLen = partWrapper.getLength(getBoundary().getBytes());
			if (partLen < 0) {
				return -1L;
			}
			len += partLen;
		}

		// TWO_DASHES_BYTES
		len += TWO_DASHES_BYTES.length;

		// CR_LF_BYTES
		len += CR_LF_BYTES.length;

		System.out.println("--------- MultipartFormDataContent的Length=" + len);
		return len;
	}

	@Override
	public boolean retrySupported() {
		// Retry is allowed only if every non-null part can be written again; a part with no
		// content places no limit.
		for (FormDataPartWrapper partWrapper : partWrappers) {
			if (partWrapper.part != null && !partWrapper.part.retrySupported()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public MultipartFormDataContent setMediaType(HttpMediaType mediaType) {
		super.setMediaType(mediaType);
		return this;
	}

	/**
	 * data of multipart/form-data separating string and ending string.
	 */
	public String getBoundary() {
		return getMediaType().getParameter("boundary");
	}

	public MultipartFormDataContent setBoundary(String boundary) {
		// A null boundary is rejected with NullPointerException.
		getMediaType().setParameter("boundary", Preconditions.checkNotNull(boundary));
		return this;
	}

	/**
	 * A read-only view; it still reflects the list held by this instance.
	 */
	public Collection<FormDataPartWrapper> getParts() {
		return Collections.unmodifiableCollection(partWrappers);
	}

	private static boolean isTextBasedContentType(String contentType) {
		if (contentType != null) {
			HttpMediaType hmt = new HttpMediaType(contentType);
			if (hmt.getType().equals("text") || hmt.getType().equals("application")) {
				return true;
			}
		}
		return false;
	}
}

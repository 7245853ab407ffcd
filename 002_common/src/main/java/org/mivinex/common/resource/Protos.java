/*
 * Defines two immutable protocol-buffer lite message types, FileSendComplete and FileSendProtos,
 * each with a mutable Builder and a PARSER that reads the binary wire format. Callers fill a
 * Builder through setters, and build() copies its values and presence bits into a new message,
 * throwing if a required field was never set; buildPartial() skips that check. Each message and
 * Builder keeps one int bit mask that records which fields were set or read, and has*(),
 * isInitialized, writeTo and getSerializedSize all consult it, so an unset field is never written.
 * Parsing goes through a private stream constructor that decodes tags in a loop and sets the same
 * bits. String fields are held as either a String or a ByteString and converted lazily in
 * whichever direction a getter needs.
 */
package org.mivinex.common.resource;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holder only: the private constructor blocks instantiation, and all behaviour lives in the nested
 * static types.
 */
public final class Protos {
	private Protos() {
	}

	/**
	 * The body is empty, so the registry passed in is left unchanged.
	 */
	public static void registerAllExtensions(ExtensionRegistryLite registry) {
	}

	/**
	 * Read-only view shared by FileSendComplete and its Builder, so code can inspect either one
	 * without knowing whether it is still being built. When a has*() method is false, its getter
	 * returns the default from initFields or the Builder field initializers: "", SUCCESS or 0.
	 */
	public interface FileSendCompleteOrBuilder extends MessageLiteOrBuilder {
		boolean hasFileName();

		String getFileName();

		ByteString getFileNameBytes();

		boolean hasResult();

		FileSendComplete.RESULTTYPE getResult();

		boolean hasErrorNum();

		int getErrorNum();
	}

	/**
	 * Immutable once constructed: fields and the presence mask are set only in the constructors
	 * and in Builder.buildPartial before the instance is returned, which is what lets
	 * isInitialized and getSerializedSize cache their results.
	 */
	public static final class FileSendComplete extends
			GeneratedMessageLite implements FileSendCompleteOrBuilder {

		/**
		 * Called only from Builder.buildPartial, which assigns every field and the mask right
		 * after this returns.
		 */
		private FileSendComplete(GeneratedMessageLite.Builder builder) {
			super(builder);
		}

		/**
		 * Called only from the static block to create defaultInstance; the fields stay null or
		 * zero until initFields runs there.
		 */
		private FileSendComplete(boolean noInit) {
		}

		/**
		 * Shared empty message with a mask of 0, so every has*() is false and isInitialized() is
		 * false for it. Builder.mergeFrom compares against it by identity.
		 */
		private static final FileSendComplete defaultInstance;

		public static FileSendComplete getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public FileSendComplete getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Decodes one message from input. Each tag is (field number << 3) | wire type, so 10 is
		 * field 1 as length-delimited bytes, 16 is field 2 as a varint and 24 is field 3 as a
		 * varint. initFields runs first, so fields absent from the input keep their defaults. If a
		 * field appears twice, the later value overwrites the earlier one.
		 */
		private FileSendComplete(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// end of input
						done = true;
						break;
					case 10: {
						bitField0_ |= 0x00000001;
						// Kept as a raw ByteString; UTF-8 decoding waits until getFileName is
						// called, so bad bytes do not fail the parse.
						fileName_ = input.readBytes();
						break;
					}
					case 16: {
						// With an unknown number such as 9, valueOf returns null, the 0x2 bit
						// stays clear, result_ keeps SUCCESS and hasResult() is false, so the
						// message then fails isInitialized().
						int rawValue = input.readEnum();
						RESULTTYPE value = RESULTTYPE.valueOf(rawValue);
						// unknown enum numbers are skipped
						if (value != null) {
							bitField0_ |= 0x00000002;
							result_ = value;
						}
						break;
					}
					case 24: {
						bitField0_ |= 0x00000004;
						// readInt32 reads a varint and keeps the low 32 bits, so a negative sent
						// as a sign-extended 10-byte varint comes back with its original value.
						errorNum_ = input.readInt32();
						break;
					}
					default: {
						// Any other tag goes to parseUnknownField; when it returns false the loop
						// ends without an error and the fields read so far are kept.
						if (!parseUnknownField(input, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// Attaching this partly filled instance lets Builder.mergeFrom(CodedInputStream)
				// recover the fields decoded before the failure.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				// Other I/O errors are rewrapped so that callers of the parser see a single
				// exception type, which still carries the partial message.
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				// Runs on every exit path, both after a normal end of input and after a thrown
				// exception.
				makeExtensionsImmutable();
			}
		}

		/**
		 * parsePartialFrom returns whatever was decoded and does not check required fields. The
		 * AbstractParser parseFrom methods used by the static helpers below add that check and
		 * throw InvalidProtocolBufferException when a required field is missing.
		 */
		public static Parser<FileSendComplete> PARSER = new AbstractParser<FileSendComplete>() {
			public FileSendComplete parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new FileSendComplete(input, extensionRegistry);
			}
		};

		@Override
		public Parser<FileSendComplete> getParserForType() {
			return PARSER;
		}

		/**
		 * Outcome codes carried on the wire as their number. getNumber and valueOf map in both
		 * directions, and valueOf returns null rather than throwing for any number outside 0 to 4,
		 * which the stream constructor relies on to skip unknown values.
		 */
		public enum RESULTTYPE implements Internal.EnumLite {
			SUCCESS(0, 0), RECV_ERROR(1, 1), UNCOMPRESS_ERROR(2, 2), FOPEN_ERROR(
					3, 3), FWRITE_ERROR(4, 4),

			;

			public static final int SUCCESS_VALUE = 0;
			public static final int RECV_ERROR_VALUE = 1;
			public static final int UNCOMPRESS_ERROR_VALUE = 2;
			public static final int FOPEN_ERROR_VALUE = 3;
			public static final int FWRITE_ERROR_VALUE = 4;

			public final int getNumber() {
				return value;
			}

			public static RESULTTYPE valueOf(int value) {
				switch (value) {
				case 0:
					return SUCCESS;
				case 1:
					return RECV_ERROR;
				case 2:
					return UNCOMPRESS_ERROR;
				case 3:
					return FOPEN_ERROR;
				case 4:
					return FWRITE_ERROR;
				default:
					return null;
				}
			}

			/**
			 * Exposes valueOf through the library's EnumLiteMap interface, for code that looks up
			 * enum values by number.
			 */
			public static Internal.EnumLiteMap<RESULTTYPE> internalGetValueMap() {
				return internalValueMap;
			}

			private static Internal.EnumLiteMap<RESULTTYPE> internalValueMap = new Internal.EnumLiteMap<RESULTTYPE>() {
				public RESULTTYPE findValueByNumber(int number) {
					return RESULTTYPE.valueOf(number);
				}

			};

			private final int value;

			private RESULTTYPE(int index, int value) {
				this.value = value;
			}
		}

		/**
		 * Presence mask: 0x1 is fileName_, 0x2 is result_ and 0x4 is errorNum_. It is filled by
		 * the stream constructor or copied from a Builder, and not changed afterwards.
		 */
		private int bitField0_;

		public static final int FILE_NAME_FIELD_NUMBER = 1;

		/**
		 * Holds either a String or a ByteString; the two getters below replace one form with the
		 * other on demand.
		 */
		private Object fileName_;

		public boolean hasFileName() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		/**
		 * Decodes the bytes on the first call. The String is cached only when the bytes are valid
		 * UTF-8. Otherwise every call decodes again and returns text with replacement characters,
		 * while the original bytes stay in place for getFileNameBytes and writeTo.
		 */
		public String getFileName() {
			Object ref = fileName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					fileName_ = s;
				}
				return s;
			}
		}

		/**
		 * Encodes a String once and caches the ByteString, so repeated size computation and
		 * writing reuse the same bytes. Swapping the stored form loses nothing, because bytes
		 * encoded from a String are always valid UTF-8.
		 */
		public ByteString getFileNameBytes() {
			Object ref = fileName_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				fileName_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public static final int RESULT_FIELD_NUMBER = 2;

		private RESULTTYPE result_;

		public boolean hasResult() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public FileSendComplete.RESULTTYPE getResult() {
			return result_;
		}

		public static final int ERROR_NUM_FIELD_NUMBER = 3;

		private int errorNum_;

		public boolean hasErrorNum() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getErrorNum() {
			return errorNum_;
		}

		/**
		 * Sets the values that getters return for absent fields. It is called before parsing and
		 * for defaultInstance, and it never touches the presence bits.
		 */
		private void initFields() {
			fileName_ = "";
			result_ = RESULTTYPE.SUCCESS;
			errorNum_ = 0;
		}

		/**
		 * Three-state cache: -1 means not computed, 0 means false and 1 means true. The cached
		 * answer stays correct because the mask does not change after construction.
		 */
		private byte memoizedIsInitialized = -1;

		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			// All three fields are required. The checks stop at the first missing one and record
			// 0.
			if (!hasFileName()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasResult()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasErrorNum()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Writes the present fields in ascending field-number order. Absent fields produce no
		 * bytes at all, not even their defaults.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			// Fills memoizedSerializedSize before any bytes go out; the returned value itself is
			// not used here.
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getFileNameBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeEnum(2, result_.getNumber());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt32(3, errorNum_);
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Example: fileName "a.txt", result FOPEN_ERROR and errorNum 5 give 7 + 2 + 2 = 11 bytes.
		 * Each field costs a 1-byte tag, the name adds a 1-byte length plus 5 bytes, and each
		 * small varint takes 1 byte. A negative errorNum would cost 11 bytes, because int32
		 * negatives are written as 10-byte varints.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				// Uses getFileNameBytes so a String value is encoded only once, and writeTo then
				// reuses the cached bytes.
				size += CodedOutputStream.computeBytesSize(1,
						getFileNameBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeEnumSize(2, result_.getNumber());
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt32Size(3, errorNum_);
			}
			// Later calls return this stored value. A size of 0, for a message with no fields
			// present, is cached and reused like any other size.
			memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * All parseFrom variants reject input that lacks fileName, result or errorNum by throwing
		 * InvalidProtocolBufferException after the bytes are consumed.
		 */
		public static FileSendComplete parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static FileSendComplete parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static FileSendComplete parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static FileSendComplete parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static FileSendComplete parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static FileSendComplete parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a varint length prefix and then exactly that many bytes, which allows several
		 * messages to follow each other in one stream. At a clean end of stream it returns null
		 * instead of throwing.
		 */
		public static FileSendComplete parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static FileSendComplete parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static FileSendComplete parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static FileSendComplete parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static FileSendComplete.Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public FileSendComplete.Builder newBuilderForType() {
			return newBuilder();
		}

		/**
		 * The new Builder takes only the fields that are present in prototype; absent ones stay at
		 * the Builder defaults with their bits clear.
		 */
		public static FileSendComplete.Builder newBuilder(
				FileSendComplete prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public FileSendComplete.Builder toBuilder() {
			// Returns a separate Builder, so setter calls on it never change this message.
			return newBuilder(this);
		}

		/**
		 * Mutable counterpart with its own presence mask, using the same bit layout as the message
		 * so that buildPartial can copy it bit for bit. None of its methods is synchronized.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<
				FileSendComplete, FileSendComplete.Builder>
				implements FileSendCompleteOrBuilder {

			private int bitField0_;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static FileSendComplete.Builder create() {
				return new FileSendComplete.Builder();
			}

			@Override
			public FileSendComplete.Builder clear() {
				super.clear();
				fileName_ = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				result_ = RESULTTYPE.SUCCESS;
				bitField0_ = (bitField0_ & ~0x00000002);
				errorNum_ = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				return this;
			}

			/**
			 * Copies through buildPartial, so a Builder that still lacks required fields can be
			 * cloned, which build() would refuse.
			 */
			public FileSendComplete.Builder cloneBuilder() {
				return create().mergeFrom(buildPartial());
			}

			@Override
			public FileSendComplete getDefaultInstanceForType() {
				return FileSendComplete.getDefaultInstance();
			}

			@Override
			public FileSendComplete build() {
				FileSendComplete result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public FileSendComplete buildPartial() {
				// Values are copied whether present or not; only the rebuilt mask decides what
				// has*() reports and what is written. The Builder stays usable afterwards, and
				// later setters do not reach the returned message.
				FileSendComplete result = new FileSendComplete(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.fileName_ = fileName_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.result_ = result_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.errorNum_ = errorNum_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			public FileSendComplete.Builder mergeFrom(FileSendComplete other) {
				// Shortcut for the default instance, which has no bits set and would add nothing
				// to the merge anyway.
				if (other == FileSendComplete.getDefaultInstance())
					return this;
				if (other.hasFileName()) {
					bitField0_ |= 0x00000001;
					// Copies the stored form, String or ByteString, unchanged, so no UTF-8 decode
					// or encode happens during the merge.
					fileName_ = other.fileName_;

				}
				if (other.hasResult()) {
					// Present fields of other overwrite this Builder's values. Fields absent in
					// other leave this Builder's values and bits untouched.
					setResult(other.getResult());
				}
				if (other.hasErrorNum()) {
					setErrorNum(other.getErrorNum());
				}
				return this;
			}

			/**
			 * Same required-field rule as the message, but not cached, because setters and clear
			 * methods keep changing the mask.
			 */
			public final boolean isInitialized() {
				if (!hasFileName()) {

					return false;
				}
				if (!hasResult()) {

					return false;
				}
				if (!hasErrorNum()) {

					return false;
				}
				return true;
			}

			/**
			 * Parses into a temporary message and merges it in. On a parse error, the finally
			 * block still merges the fields decoded before the failure, then the exception
			 * propagates, so the Builder can end up partly updated.
			 */
			public FileSendComplete.Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				FileSendComplete parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input,
							extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (FileSendComplete) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			/**
			 * Starts as an empty String; setFileNameBytes or a merge can replace it with a
			 * ByteString.
			 */
			private Object fileName_ = "";

			public boolean hasFileName() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			/**
			 * Unlike the message getter, this caches the decoded String even when the bytes are
			 * not valid UTF-8. After such a call, getFileNameBytes re-encodes the replacement text
			 * instead of returning the original bytes.
			 */
			public String getFileName() {
				Object ref = fileName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					fileName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getFileNameBytes() {
				Object ref = fileName_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					fileName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			/**
			 * A null value is rejected, which keeps fileName_ a String or ByteString so the
			 * getters' casts hold.
			 */
			public FileSendComplete.Builder setFileName(String value) {

				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				fileName_ = value;

				return this;
			}

			public FileSendComplete.Builder clearFileName() {
				bitField0_ = (bitField0_ & ~0x00000001);
				// Restores the empty default taken from defaultInstance and clears the presence
				// bit.
				fileName_ = getDefaultInstance().getFileName();

				return this;
			}

			/**
			 * Stores the bytes without checking UTF-8. Bad sequences show up only when getFileName
			 * decodes them, and they are written to the wire unchanged.
			 */
			public FileSendComplete.Builder setFileNameBytes(
					ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				fileName_ = value;

				return this;
			}

			private RESULTTYPE result_ = RESULTTYPE.SUCCESS;

			public boolean hasResult() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public FileSendComplete.RESULTTYPE getResult() {
				return result_;
			}

			/**
			 * A null value is rejected, so getResult never returns null and writeTo can call
			 * getNumber on it.
			 */
			public FileSendComplete.Builder setResult(
					FileSendComplete.RESULTTYPE value) {
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000002;
				result_ = value;

				return this;
			}

			public FileSendComplete.Builder clearResult() {
				bitField0_ = (bitField0_ & ~0x00000002);
				result_ = RESULTTYPE.SUCCESS;

				return this;
			}

			private int errorNum_;

			public boolean hasErrorNum() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public int getErrorNum() {
				return errorNum_;
			}

			/**
			 * No range check: any int, including a negative one, is accepted and later written as
			 * a varint.
			 */
			public FileSendComplete.Builder setErrorNum(int value) {
				bitField0_ |= 0x00000004;
				errorNum_ = value;

				return this;
			}

			public FileSendComplete.Builder clearErrorNum() {
				bitField0_ = (bitField0_ & ~0x00000004);
				errorNum_ = 0;

				return this;
			}

			@Override
			public FileSendComplete.Builder clone() {
				return cloneBuilder();
			}
		}

		static {
			// Made with the no-init constructor and then filled by initFields, so its mask is 0
			// and every getter returns a default.
			defaultInstance = new FileSendComplete(true);
			defaultInstance.initFields();
		}
	}

	/**
	 * Read-only view shared by FileSendProtos and its Builder. Two getters return enums, and
	 * fileName and verifySign are offered in both String and ByteString forms.
	 */
	public interface FileSendProtosOrBuilder extends MessageLiteOrBuilder {
		boolean hasFileName();

		String getFileName();

		ByteString getFileNameBytes();

		boolean hasPackageSeq();

		int getPackageSeq();

		boolean hasPackageSum();

		int getPackageSum();

		boolean hasContentSize();

		long getContentSize();

		boolean hasCompressType();

		FileSendProtos.CompressType getCompressType();

		boolean hasModifiedTime();

		long getModifiedTime();

		boolean hasVerifyMode();

		FileSendProtos.VerifyMode getVerifyMode();

		boolean hasVerifySign();

		String getVerifySign();

		ByteString getVerifySignBytes();

		boolean hasUncompressSize();

		long getUncompressSize();
	}

	/**
	 * Carries nine fields with presence bits 0x1 through 0x100 in field-number order. Only the
	 * first five are required by isInitialized.
	 */
	public static final class FileSendProtos extends
			GeneratedMessageLite implements FileSendProtosOrBuilder {

		private FileSendProtos(GeneratedMessageLite.Builder builder) {
			super(builder);
		}

		private FileSendProtos(boolean noInit) {
		}

		private static final FileSendProtos defaultInstance;

		public static FileSendProtos getDefaultInstance() {
			return defaultInstance;
		}

		@Override
		public FileSendProtos getDefaultInstanceForType() {
			return defaultInstance;
		}

		/**
		 * Tag 10 is field 1 and tag 66 is field 8, both length-delimited bytes; tags 16 to 56 are
		 * varint fields 2 to 7, and tag 72 is varint field 9. Fields missing from the input keep
		 * the defaults set by initFields, and a repeated field keeps its last value.
		 */
		private FileSendProtos(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			initFields();
			boolean done = false;
			try {
				while (!done) {
					int tag = input.readTag();
					switch (tag) {
					case 0:
						// end of input
						done = true;
						break;
					case 10: {
						bitField0_ |= 0x00000001;
						fileName_ = input.readBytes();
						break;
					}
					case 16: {
						bitField0_ |= 0x00000002;
						packageSeq_ = input.readInt32();
						break;
					}
					case 24: {
						bitField0_ |= 0x00000004;
						packageSum_ = input.readInt32();
						break;
					}
					case 32: {
						bitField0_ |= 0x00000008;
						// Read as an unsigned 64-bit varint into a signed long, so a value above
						// Long.MAX_VALUE comes back negative.
						contentSize_ = input.readUInt64();
						break;
					}
					case 40: {
						// An unknown compression number leaves bit 0x10 clear, and because this
						// field is required, isInitialized() then fails and the checked parseFrom
						// variants throw.
						int rawValue = input.readEnum();
						CompressType value = CompressType.valueOf(rawValue);
						// unknown enum numbers are skipped
						if (value != null) {
							bitField0_ |= 0x00000010;
							compressType_ = value;
						}
						break;
					}
					case 48: {
						bitField0_ |= 0x00000020;
						modifiedTime_ = input.readUInt64();
						break;
					}
					case 56: {
						// Unknown numbers are dropped in the same way here. verifyMode is
						// optional, though, so the message still counts as initialized and
						// getVerifyMode returns NO_VERIFY.
						int rawValue = input.readEnum();
						VerifyMode value = VerifyMode.valueOf(rawValue);
						if (value != null) {
							bitField0_ |= 0x00000040;
							verifyMode_ = value;
						}
						break;
					}
					case 66: {
						bitField0_ |= 0x00000080;
						// Raw bytes, decoded lazily in the same way as fileName_.
						verifySign_ = input.readBytes();
						break;
					}
					case 72: {
						bitField0_ |= 0x00000100;
						uncompressSize_ = input.readUInt64();
						break;
					}
					default: {
						// Any other tag goes to parseUnknownField; a false result ends the loop
						// and keeps what was read.
						if (!parseUnknownField(input, extensionRegistry, tag)) {
							done = true;
						}
						break;
					}
					}
				}
			} catch (InvalidProtocolBufferException e) {
				// The partial message travels with the exception so that Builder.mergeFrom can
				// still merge the fields read before the error.
				throw e.setUnfinishedMessage(this);
			} catch (IOException e) {
				throw new InvalidProtocolBufferException(e.getMessage())
						.setUnfinishedMessage(this);
			} finally {
				makeExtensionsImmutable();
			}
		}

		public static Parser<FileSendProtos> PARSER = new AbstractParser<FileSendProtos>() {
			public FileSendProtos parsePartialFrom(CodedInputStream input,
					ExtensionRegistryLite extensionRegistry)
					throws InvalidProtocolBufferException {
				return new FileSendProtos(input, extensionRegistry);
			}
		};

		@Override
		public Parser<FileSendProtos> getParserForType() {
			return PARSER;
		}

		/**
		 * Two wire numbers, 0 and 1; valueOf maps any other number to null.
		 */
		public enum CompressType implements Internal.EnumLite {
			NO_COMPRESS(0, 0), ZIP(1, 1),

			;

			public static final int NO_COMPRESS_VALUE = 0;
			public static final int ZIP_VALUE = 1;

			public final int getNumber() {
				return value;
			}

			public static CompressType valueOf(int value) {
				switch (value) {
				case 0:
					return NO_COMPRESS;
				case 1:
					return ZIP;
				default:
					return null;
				}
			}

			public static Internal.EnumLiteMap<CompressType> internalGetValueMap() {
				return internalValueMap;
			}

			private static Internal.EnumLiteMap<CompressType> internalValueMap = new Internal.EnumLiteMap<CompressType>() {
				public CompressType findValueByNumber(int number) {
					return CompressType.valueOf(number);
				}
			};

			private final int value;

			private CompressType(int index, int value) {
				this.value = value;
			}
		}

		/**
		 * Three wire numbers, 0 to 2. Other numbers map to null and are skipped during parsing.
		 */
		public enum VerifyMode implements Internal.EnumLite {
			NO_VERIFY(0, 0), CRC(1, 1), MD5(2, 2),

			;

			public static final int NO_VERIFY_VALUE = 0;
			public static final int CRC_VALUE = 1;
			public static final int MD5_VALUE = 2;

			public final int getNumber() {
				return value;
			}

			public static VerifyMode valueOf(int value) {
				switch (value) {
				case 0:
					return NO_VERIFY;
				case 1:
					return CRC;
				case 2:
					return MD5;
				default:
					return null;
				}
			}

			public static Internal.EnumLiteMap<VerifyMode> internalGetValueMap() {
				return internalValueMap;
			}

			private static Internal.EnumLiteMap<VerifyMode> internalValueMap = new Internal.EnumLiteMap<VerifyMode>() {
				public VerifyMode findValueByNumber(int number) {
					return VerifyMode.valueOf(number);
				}
			};

			private final int value;

			private VerifyMode(int index, int value) {
				this.value = value;
			}
		}

		/**
		 * Bits 0x1 to 0x100 map to fields 1 to 9 in order; for example, 0x10 is compressType_
		 * (field 5) and 0x80 is verifySign_ (field 8).
		 */
		private int bitField0_;

		public static final int FILE_NAME_FIELD_NUMBER = 1;

		private Object fileName_;

		public boolean hasFileName() {
			return ((bitField0_ & 0x00000001) == 0x00000001);
		}

		/**
		 * Caches the decoded String only for valid UTF-8 and otherwise decodes again on every
		 * call, which keeps the original bytes intact.
		 */
		public String getFileName() {
			Object ref = fileName_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					fileName_ = s;
				}
				return s;
			}
		}

		public ByteString getFileNameBytes() {
			Object ref = fileName_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				fileName_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public static final int PACKAGE_SEQ_FIELD_NUMBER = 2;

		private int packageSeq_;

		public boolean hasPackageSeq() {
			return ((bitField0_ & 0x00000002) == 0x00000002);
		}

		public int getPackageSeq() {
			return packageSeq_;
		}

		public static final int PACKAGE_SUM_FIELD_NUMBER = 3;

		private int packageSum_;

		public boolean hasPackageSum() {
			return ((bitField0_ & 0x00000004) == 0x00000004);
		}

		public int getPackageSum() {
			return packageSum_;
		}

		public static final int CONTENT_SIZE_FIELD_NUMBER = 4;

		private long contentSize_;

		public boolean hasContentSize() {
			return ((bitField0_ & 0x00000008) == 0x00000008);
		}

		public long getContentSize() {
			return contentSize_;
		}

		public static final int COMPRESS_TYPE_FIELD_NUMBER = 5;

		private FileSendProtos.CompressType compressType_;

		public boolean hasCompressType() {
			return ((bitField0_ & 0x00000010) == 0x00000010);
		}

		public FileSendProtos.CompressType getCompressType() {
			return compressType_;
		}

		public static final int MODIFIED_TIME_FIELD_NUMBER = 6;

		private long modifiedTime_;

		public boolean hasModifiedTime() {
			return ((bitField0_ & 0x00000020) == 0x00000020);
		}

		public long getModifiedTime() {
			return modifiedTime_;
		}

		public static final int VERIFY_MODE_FIELD_NUMBER = 7;

		private FileSendProtos.VerifyMode verifyMode_;

		public boolean hasVerifyMode() {
			return ((bitField0_ & 0x00000040) == 0x00000040);
		}

		public FileSendProtos.VerifyMode getVerifyMode() {
			return verifyMode_;
		}

		public static final int VERIFY_SIGN_FIELD_NUMBER = 8;

		/**
		 * Uses the same String-or-ByteString scheme as fileName_, with the conversion done by the
		 * two getters below.
		 */
		private Object verifySign_;

		public boolean hasVerifySign() {
			return ((bitField0_ & 0x00000080) == 0x00000080);
		}

		/**
		 * Decodes lazily, and caches the result only when the bytes are valid UTF-8.
		 */
		public String getVerifySign() {
			Object ref = verifySign_;
			if (ref instanceof String) {
				return (String) ref;
			} else {
				ByteString bs = (ByteString) ref;
				String s = bs.toStringUtf8();
				if (bs.isValidUtf8()) {
					verifySign_ = s;
				}
				return s;
			}
		}

		/**
		 * Encodes once and caches the ByteString for getSerializedSize and writeTo.
		 */
		public ByteString getVerifySignBytes() {
			Object ref = verifySign_;
			if (ref instanceof String) {
				ByteString b = ByteString.copyFromUtf8((String) ref);
				verifySign_ = b;
				return b;
			} else {
				return (ByteString) ref;
			}
		}

		public static final int UNCOMPRESS_SIZE_FIELD_NUMBER = 9;

		private long uncompressSize_;

		public boolean hasUncompressSize() {
			return ((bitField0_ & 0x00000100) == 0x00000100);
		}

		public long getUncompressSize() {
			return uncompressSize_;
		}

		/**
		 * Gives compressType_ NO_COMPRESS and verifyMode_ NO_VERIFY, so the enum getters never
		 * return null even when the fields are absent.
		 */
		private void initFields() {
			fileName_ = "";
			packageSeq_ = 0;
			packageSum_ = 0;
			contentSize_ = 0L;
			compressType_ = CompressType.NO_COMPRESS;
			modifiedTime_ = 0L;
			verifyMode_ = VerifyMode.NO_VERIFY;
			verifySign_ = "";
			uncompressSize_ = 0L;
		}

		private byte memoizedIsInitialized = -1;

		/**
		 * Only fields 1 to 5 are checked. A message without modifiedTime, verifyMode, verifySign
		 * or uncompressSize still passes.
		 */
		public final boolean isInitialized() {
			byte isInitialized = memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}

			if (!hasFileName()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasPackageSeq()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasPackageSum()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasContentSize()) {
				memoizedIsInitialized = 0;
				return false;
			}
			if (!hasCompressType()) {
				memoizedIsInitialized = 0;
				return false;
			}
			memoizedIsInitialized = 1;
			return true;
		}

		/**
		 * Emits the present fields in order 1 to 9; getSerializedSize runs first to fill its
		 * cache.
		 */
		public void writeTo(CodedOutputStream output) throws IOException {
			getSerializedSize();
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				output.writeBytes(1, getFileNameBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				output.writeInt32(2, packageSeq_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				output.writeInt32(3, packageSum_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				// writeUInt64 encodes the long's bits as unsigned, so a negative contentSize takes
				// 10 bytes.
				output.writeUInt64(4, contentSize_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				output.writeEnum(5, compressType_.getNumber());
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				output.writeUInt64(6, modifiedTime_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				output.writeEnum(7, verifyMode_.getNumber());
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				output.writeBytes(8, getVerifySignBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				output.writeUInt64(9, uncompressSize_);
			}
		}

		private int memoizedSerializedSize = -1;

		/**
		 * Example: fileName "f" (3 bytes), packageSeq 1 and packageSum 3 (2 bytes each),
		 * contentSize 300 (1-byte tag plus 2-byte varint, 3 bytes) and compressType ZIP (2 bytes)
		 * give 12 bytes in total. The sum is cached after the first call.
		 */
		public int getSerializedSize() {
			int size = memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if (((bitField0_ & 0x00000001) == 0x00000001)) {
				// Goes through the getter so a String value is encoded once and the bytes are
				// reused when writing.
				size += CodedOutputStream.computeBytesSize(1,
						getFileNameBytes());
			}
			if (((bitField0_ & 0x00000002) == 0x00000002)) {
				size += CodedOutputStream.computeInt32Size(2, packageSeq_);
			}
			if (((bitField0_ & 0x00000004) == 0x00000004)) {
				size += CodedOutputStream.computeInt32Size(3, packageSum_);
			}
			if (((bitField0_ & 0x00000008) == 0x00000008)) {
				size += CodedOutputStream.computeUInt64Size(4, contentSize_);
			}
			if (((bitField0_ & 0x00000010) == 0x00000010)) {
				size += CodedOutputStream.computeEnumSize(5, compressType_.getNumber());
			}
			if (((bitField0_ & 0x00000020) == 0x00000020)) {
				size += CodedOutputStream.computeUInt64Size(6, modifiedTime_);
			}
			if (((bitField0_ & 0x00000040) == 0x00000040)) {
				size += CodedOutputStream.computeEnumSize(7, verifyMode_.getNumber());
			}
			if (((bitField0_ & 0x00000080) == 0x00000080)) {
				size += CodedOutputStream.computeBytesSize(8,
						getVerifySignBytes());
			}
			if (((bitField0_ & 0x00000100) == 0x00000100)) {
				size += CodedOutputStream.computeUInt64Size(9, uncompressSize_);
			}
			memoizedSerializedSize = size;
			return size;
		}

		private static final long serialVersionUID = 0L;

		@Override
		protected Object writeReplace() throws ObjectStreamException {
			return super.writeReplace();
		}

		/**
		 * Like the FileSendComplete helpers, these throw when any of the five required fields is
		 * missing.
		 */
		public static FileSendProtos parseFrom(ByteString data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static FileSendProtos parseFrom(ByteString data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static FileSendProtos parseFrom(byte[] data)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data);
		}

		public static FileSendProtos parseFrom(byte[] data,
				ExtensionRegistryLite extensionRegistry)
				throws InvalidProtocolBufferException {
			return PARSER.parseFrom(data, extensionRegistry);
		}

		public static FileSendProtos parseFrom(InputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static FileSendProtos parseFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		/**
		 * Reads a length-prefixed message and returns null at a clean end of stream.
		 */
		public static FileSendProtos parseDelimitedFrom(InputStream input)
				throws IOException {
			return PARSER.parseDelimitedFrom(input);
		}

		public static FileSendProtos parseDelimitedFrom(InputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseDelimitedFrom(input, extensionRegistry);
		}

		public static FileSendProtos parseFrom(CodedInputStream input)
				throws IOException {
			return PARSER.parseFrom(input);
		}

		public static FileSendProtos parseFrom(CodedInputStream input,
				ExtensionRegistryLite extensionRegistry) throws IOException {
			return PARSER.parseFrom(input, extensionRegistry);
		}

		public static FileSendProtos.Builder newBuilder() {
			return Builder.create();
		}

		@Override
		public FileSendProtos.Builder newBuilderForType() {
			return newBuilder();
		}

		public static FileSendProtos.Builder newBuilder(
				FileSendProtos prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		@Override
		public FileSendProtos.Builder toBuilder() {
			return newBuilder(this);
		}

		/**
		 * Mutable counterpart with the same nine-bit layout as the message, so buildPartial can
		 * transfer the mask directly.
		 */
		public static final class Builder extends GeneratedMessageLite.Builder<
				FileSendProtos, FileSendProtos.Builder>
				implements FileSendProtosOrBuilder {

			private int bitField0_;

			private Builder() {
				maybeForceBuilderInitialization();
			}

			private void maybeForceBuilderInitialization() {
			}

			private static FileSendProtos.Builder create() {
				return new FileSendProtos.Builder();
			}

			@Override
			public FileSendProtos.Builder clear() {
				super.clear();
				fileName_ = "";
				bitField0_ = (bitField0_ & ~0x00000001);
				packageSeq_ = 0;
				bitField0_ = (bitField0_ & ~0x00000002);
				packageSum_ = 0;
				bitField0_ = (bitField0_ & ~0x00000004);
				contentSize_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000008);
				compressType_ = CompressType.NO_COMPRESS;
				bitField0_ = (bitField0_ & ~0x00000010);
				modifiedTime_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000020);
				verifyMode_ = VerifyMode.NO_VERIFY;
				bitField0_ = (bitField0_ & ~0x00000040);
				verifySign_ = "";
				bitField0_ = (bitField0_ & ~0x00000080);
				uncompressSize_ = 0L;
				bitField0_ = (bitField0_ & ~0x00000100);
				return this;
			}

			/**
			 * Copies through buildPartial, so it works even when required fields are missing.
			 */
			public FileSendProtos.Builder cloneBuilder() {
				return create().mergeFrom(buildPartial());
			}

			@Override
			public FileSendProtos getDefaultInstanceForType() {
				return FileSendProtos.getDefaultInstance();
			}

			@Override
			public FileSendProtos build() {
				FileSendProtos result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			@Override
			public FileSendProtos buildPartial() {
				FileSendProtos result = new FileSendProtos(this);
				int from_bitField0_ = bitField0_;
				int to_bitField0_ = 0;
				if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
					to_bitField0_ |= 0x00000001;
				}
				result.fileName_ = fileName_;
				if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
					to_bitField0_ |= 0x00000002;
				}
				result.packageSeq_ = packageSeq_;
				if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
					to_bitField0_ |= 0x00000004;
				}
				result.packageSum_ = packageSum_;
				if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
					to_bitField0_ |= 0x00000008;
				}
				result.contentSize_ = contentSize_;
				if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
					to_bitField0_ |= 0x00000010;
				}
				result.compressType_ = compressType_;
				if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
					to_bitField0_ |= 0x00000020;
				}
				result.modifiedTime_ = modifiedTime_;
				if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
					to_bitField0_ |= 0x00000040;
				}
				result.verifyMode_ = verifyMode_;
				if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
					to_bitField0_ |= 0x00000080;
				}
				result.verifySign_ = verifySign_;
				if (((from_bitField0_ & 0x00000100) == 0x00000100)) {
					to_bitField0_ |= 0x00000100;
				}
				result.uncompressSize_ = uncompressSize_;
				result.bitField0_ = to_bitField0_;
				return result;
			}

			public FileSendProtos.Builder mergeFrom(
					FileSendProtos other) {
				// Shortcut for the default instance, whose empty mask would contribute nothing.
				if (other == FileSendProtos.getDefaultInstance())
					return this;
				if (other.hasFileName()) {
					bitField0_ |= 0x00000001;
					// Copies the stored String or ByteString as it is, with no conversion.
					fileName_ = other.fileName_;

				}
				// Each present field of other overwrites the Builder's value through its setter;
				// absent fields leave the Builder unchanged.
				if (other.hasPackageSeq()) {
					setPackageSeq(other.getPackageSeq());
				}
				if (other.hasPackageSum()) {
					setPackageSum(other.getPackageSum());
				}
				if (other.hasContentSize()) {
					setContentSize(other.getContentSize());
				}
				if (other.hasCompressType()) {
					setCompressType(other.getCompressType());
				}
				if (other.hasModifiedTime()) {
					setModifiedTime(other.getModifiedTime());
				}
				if (other.hasVerifyMode()) {
					setVerifyMode(other.getVerifyMode());
				}
				if (other.hasVerifySign()) {
					// verifySign is also copied in its stored form, bypassing conversion in either
					// direction.
					bitField0_ |= 0x00000080;
					verifySign_ = other.verifySign_;

				}
				if (other.hasUncompressSize()) {
					setUncompressSize(other.getUncompressSize());
				}
				return this;
			}

			/**
			 * Same five required fields as the message, computed afresh on each call because the
			 * mask can still change.
			 */
			public final boolean isInitialized() {
				if (!hasFileName()) {

					return false;
				}
				if (!hasPackageSeq()) {

					return false;
				}
				if (!hasPackageSum()) {

					return false;
				}
				if (!hasContentSize()) {

					return false;
				}
				if (!hasCompressType()) {

					return false;
				}
				return true;
			}

			/**
			 * Fields decoded before a parse error are merged in the finally block, so the Builder
			 * can be partly updated when the exception reaches the caller.
			 */
			public FileSendProtos.Builder mergeFrom(
					CodedInputStream input,
					ExtensionRegistryLite extensionRegistry) throws IOException {
				FileSendProtos parsedMessage = null;
				try {
					parsedMessage = PARSER.parsePartialFrom(input,
							extensionRegistry);
				} catch (InvalidProtocolBufferException e) {
					parsedMessage = (FileSendProtos) e
							.getUnfinishedMessage();
					throw e;
				} finally {
					if (parsedMessage != null) {
						mergeFrom(parsedMessage);
					}
				}
				return this;
			}

			private Object fileName_ = "";

			public boolean hasFileName() {
				return ((bitField0_ & 0x00000001) == 0x00000001);
			}

			/**
			 * Caches the decoded String even for invalid UTF-8, so later byte access re-encodes
			 * the decoded text.
			 */
			public String getFileName() {
				Object ref = fileName_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					fileName_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getFileNameBytes() {
				Object ref = fileName_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					fileName_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public FileSendProtos.Builder setFileName(String value) {

				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				fileName_ = value;

				return this;
			}

			public FileSendProtos.Builder clearFileName() {
				bitField0_ = (bitField0_ & ~0x00000001);
				fileName_ = getDefaultInstance().getFileName();

				return this;
			}

			public FileSendProtos.Builder setFileNameBytes(
					ByteString value) {
				if (value == null) {
					// Bytes are stored without UTF-8 validation.
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000001;
				fileName_ = value;

				return this;
			}

			private int packageSeq_;

			public boolean hasPackageSeq() {
				return ((bitField0_ & 0x00000002) == 0x00000002);
			}

			public int getPackageSeq() {
				return packageSeq_;
			}

			/**
			 * Any int is accepted; nothing here checks it against packageSum.
			 */
			public FileSendProtos.Builder setPackageSeq(int value) {
				bitField0_ |= 0x00000002;
				packageSeq_ = value;

				return this;
			}

			public FileSendProtos.Builder clearPackageSeq() {
				bitField0_ = (bitField0_ & ~0x00000002);
				packageSeq_ = 0;

				return this;
			}

			private int packageSum_;

			public boolean hasPackageSum() {
				return ((bitField0_ & 0x00000004) == 0x00000004);
			}

			public int getPackageSum() {
				return packageSum_;
			}

			public FileSendProtos.Builder setPackageSum(int value) {
				bitField0_ |= 0x00000004;
				packageSum_ = value;

				return this;
			}

			public FileSendProtos.Builder clearPackageSum() {
				bitField0_ = (bitField0_ & ~0x00000004);
				packageSum_ = 0;

				return this;
			}

			private long contentSize_;

			public boolean hasContentSize() {
				return ((bitField0_ & 0x00000008) == 0x00000008);
			}

			public long getContentSize() {
				return contentSize_;
			}

			/**
			 * Negative values are accepted and are serialized as 10-byte unsigned varints.
			 */
			public FileSendProtos.Builder setContentSize(long value) {
				bitField0_ |= 0x00000008;
				contentSize_ = value;

				return this;
			}

			public FileSendProtos.Builder clearContentSize() {
				bitField0_ = (bitField0_ & ~0x00000008);
				contentSize_ = 0L;

				return this;
			}

			private FileSendProtos.CompressType compressType_ = CompressType.NO_COMPRESS;

			public boolean hasCompressType() {
				return ((bitField0_ & 0x00000010) == 0x00000010);
			}

			public FileSendProtos.CompressType getCompressType() {
				return compressType_;
			}

			public FileSendProtos.Builder setCompressType(
					FileSendProtos.CompressType value) {
				// A null value is rejected, so getCompressType and writeTo can rely on a non-null
				// enum.
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000010;
				compressType_ = value;

				return this;
			}

			public FileSendProtos.Builder clearCompressType() {
				bitField0_ = (bitField0_ & ~0x00000010);
				compressType_ = CompressType.NO_COMPRESS;

				return this;
			}

			private long modifiedTime_;

			public boolean hasModifiedTime() {
				return ((bitField0_ & 0x00000020) == 0x00000020);
			}

			public long getModifiedTime() {
				return modifiedTime_;
			}

			/**
			 * Stored as given; no unit or range is checked.
			 */
			public FileSendProtos.Builder setModifiedTime(long value) {
				bitField0_ |= 0x00000020;
				modifiedTime_ = value;

				return this;
			}

			public FileSendProtos.Builder clearModifiedTime() {
				bitField0_ = (bitField0_ & ~0x00000020);
				modifiedTime_ = 0L;

				return this;
			}

			private FileSendProtos.VerifyMode verifyMode_ = VerifyMode.NO_VERIFY;

			public boolean hasVerifyMode() {
				return ((bitField0_ & 0x00000040) == 0x00000040);
			}

			public FileSendProtos.VerifyMode getVerifyMode() {
				return verifyMode_;
			}

			public FileSendProtos.Builder setVerifyMode(
					FileSendProtos.VerifyMode value) {
				// A null value is rejected, so writeTo can call getNumber on verifyMode_ without a
				// check.
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000040;
				verifyMode_ = value;

				return this;
			}

			public FileSendProtos.Builder clearVerifyMode() {
				bitField0_ = (bitField0_ & ~0x00000040);
				verifyMode_ = VerifyMode.NO_VERIFY;

				return this;
			}

			private Object verifySign_ = "";

			public boolean hasVerifySign() {
				return ((bitField0_ & 0x00000080) == 0x00000080);
			}

			public String getVerifySign() {
				Object ref = verifySign_;
				if (!(ref instanceof String)) {
					String s = ((ByteString) ref).toStringUtf8();
					verifySign_ = s;
					return s;
				} else {
					return (String) ref;
				}
			}

			public ByteString getVerifySignBytes() {
				Object ref = verifySign_;
				if (ref instanceof String) {
					ByteString b = ByteString.copyFromUtf8((String) ref);
					verifySign_ = b;
					return b;
				} else {
					return (ByteString) ref;
				}
			}

			public FileSendProtos.Builder setVerifySign(String value) {

				// A null value is rejected, so verifySign_ is always a String or ByteString.
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000080;
				verifySign_ = value;

				return this;
			}

			public FileSendProtos.Builder clearVerifySign() {
				bitField0_ = (bitField0_ & ~0x00000080);
				// Restores the empty default taken from defaultInstance and clears bit 0x80.
				verifySign_ = getDefaultInstance().getVerifySign();

				return this;
			}

			public FileSendProtos.Builder setVerifySignBytes(
					ByteString value) {
				// Stores the bytes without UTF-8 validation; bad sequences appear only when
				// getVerifySign decodes them.
				if (value == null) {
					throw new NullPointerException();
				}
				bitField0_ |= 0x00000080;
				verifySign_ = value;

				return this;
			}

			private long uncompressSize_;

			public boolean hasUncompressSize() {
				return ((bitField0_ & 0x00000100) == 0x00000100);
			}

			public long getUncompressSize() {
				return uncompressSize_;
			}

			/**
			 * Any long is accepted, including negatives, which are written as 10-byte unsigned
			 * varints.
			 */
			public FileSendProtos.Builder setUncompressSize(long value) {
				bitField0_ |= 0x00000100;
				uncompressSize_ = value;

				return this;
			}

			public FileSendProtos.Builder clearUncompressSize() {
				bitField0_ = (bitField0_ & ~0x00000100);
				uncompressSize_ = 0L;

				return this;
			}

			@Override
			public FileSendProtos.Builder clone() {
				return cloneBuilder();
			}
		}

		static {
			// Built with the no-init constructor and then given the initFields defaults, leaving
			// every presence bit clear.
			defaultInstance = new FileSendProtos(true);
			defaultInstance.initFields();
		}
	}

}

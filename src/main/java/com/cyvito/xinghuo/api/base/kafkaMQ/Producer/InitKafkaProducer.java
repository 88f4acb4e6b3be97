package com.cyvito.xinghuo.api.base.kafkaMQ.Producer;

import com.cyvito.xinghuo.api.base.Constants;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.kafka.clients.producer.Callback;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.Producer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.clients.producer.RecordMetadata;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InitKafkaProducer {

	private static final Logger logger = LoggerFactory.getLogger(InitKafkaProducer.class.getName());

	private Producer<String, String> producer = null;
	private boolean isSent = false;
	
	/**
	 * Each instance builds its own KafkaProducer in the constructor, so subclasses get a connected
	 * producer without calling init themselves.
	 */
	public InitKafkaProducer() {
		// 初始化生产者
		if(producer == null) {
			init();
		}
	}

	/**
	 * @desc 初始化kafka数据
	 */
	private final void init(){
		logger.info("{}", "kafka生产者初始化连接");
		long beginTime = System.currentTimeMillis();

		// Settings are read once, when the instance is built; a later change to the broker address
		// needs a new instance.
		Properties prop = new Properties();
		prop.put("bootstrap.servers", Constants.getEhCacheKafkaIP());
		prop.put("retries", 3);
		// With acks=all, a send counts as done only after all in-sync replicas have the record;
		// together with retries=3 this trades latency for durability.
		prop.put("acks", "all");
		prop.put("batch.size", 32768);
		prop.put("linger.ms", 10);
		prop.put("buffer.memory", 335544320);
		prop.put("max.block.ms", 180000);
		prop.put("send.buffer.bytes", 104857600);
		// Records bigger than this size (about 30 MB) are rejected by the client before they are
		// sent.
		prop.put("max.request.size", 31457280);
		prop.put("request.timeout.ms", 30000);
		prop.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		prop.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
		
		//初始化一个Kafka生产者
		producer = new KafkaProducer<String, String>(prop);

		long endTime = System.currentTimeMillis();
		logger.info("初始化共耗时：{},{}", (endTime-beginTime), " 毫秒");
	}


	/**
	 * @desc 发送kafka数据
	 */
	public synchronized boolean sendMessage(String data, final String topic) {

		logger.info("{}", "kafka发送数据");

		// 1.判断是否为空
		if (StringUtils.isNotBlank(data)) {

			// 2.获取 kafka数据并发送
			ProducerRecord<String, String> record = new ProducerRecord<String, String>(
					topic, data);
			
			// The callback runs on the producer's I/O thread, not on the caller's thread.
			producer.send(record, new Callback() {
				public void onCompletion(RecordMetadata metadata, Exception e) {
	
					if (e != null) {
						logger.error("{},{}", e.getLocalizedMessage(),e.getMessage());
						isSent = false;
						e.printStackTrace();
					}

					if (metadata != null) {
						isSent = true;
						logger.info("The offset of the {}", metadata.offset());
					}
				}
			});

			// flush blocks until the buffered records have been sent and their callbacks have run, so
			// each call pushes its record out at once and, holding the lock, returns its own result.
			producer.flush();
		} else {
			logger.warn("{}", "发送失败,发送数据不能为空");
			isSent = false;
		}

		return isSent;
	}



	/**
	 * Safe to call more than once, as long as the producer itself tolerates repeated close.
	 */
	public void close(){
		if(producer!=null){
			producer.close();
		}
	}
	
	/**
	 * Issue a request on the specified socket and then wait for the response.
	 */
	private byte[] issueRequestAndWaitForResponse(Socket socket, byte[] request)
			throws IOException {
		sendRequest(socket, request);
		return getResponse(socket);
	}

	/**
	 * Send the given request on the socket.
	 */
	private void sendRequest(Socket socket, byte[] request) throws IOException {
		// Frame format is a 4-byte big-endian length followed by the payload; getResponse reads
		// the same layout.
		DataOutputStream dos = new DataOutputStream(socket.getOutputStream());
		dos.writeInt(request.length);
		dos.write(request);
		dos.flush();
	}

	/**
	 * Receive the response from the socket and return it.
	 */
	@SuppressWarnings("resource")
	private byte[] getResponse(Socket socket) throws IOException {
		DataInputStream dis = null;
		try {
			// Closing this stream in the finally block also closes the socket, so a socket can
			// carry only one request and response.
			dis = new DataInputStream(socket.getInputStream());
			int size = dis.readInt();
			// The size comes straight from the peer and is used as is; a negative value makes the
			// array allocation throw.
			byte[] response = new byte[size];
			dis.readFully(response);
			return response;
		} finally {
			if (dis != null) {
				dis.close();
			}
		}
	}

	/**
	 * Connect to the given host at the given port.
	 */
	private Socket connect(String hostName, int port) throws IOException {
		return new Socket(hostName, port);
	}
}

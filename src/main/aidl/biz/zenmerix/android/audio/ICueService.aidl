// The sound-code service (CueService) that CueActivity binds: microphone recording whose decoded
// codes come back as a broadcast, and sending a message as sound.
package biz.zenmerix.android.audio;

interface ICueService {
	void startRecording();
	void stopRecording();
	void toggleRecording();
	int getState();
	void sendMessage(String message);
	void sendMessageOnce(String message);
	void stopSend();
	int getSendState();
	int getEnterpriseCode();
}

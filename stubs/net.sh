#!/bin/bash
# Test network stand-in for the phone's Wi-Fi: two hosts, the phone and the device, as network
# namespaces joined by a veth pair. Needs root and iproute2. Made anew on each run.
set -e
ip netns del tvphone 2>/dev/null || true
ip netns del tvdevice 2>/dev/null || true
ip netns add tvphone
ip netns add tvdevice
ip -n tvphone link add veth0 type veth peer name veth0 netns tvdevice
ip -n tvphone addr add 169.254.77.1/24 dev veth0
ip -n tvdevice addr add 169.254.77.2/24 dev veth0
for ns in tvphone tvdevice; do
    ip -n $ns link set lo up
    ip -n $ns link set veth0 up
    ip -n $ns route add 224.0.0.0/4 dev veth0
done
